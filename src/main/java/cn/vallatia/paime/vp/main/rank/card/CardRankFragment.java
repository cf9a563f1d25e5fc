/*
 * Card rank list screen: onCreateView inflates the layout, finds the list, registers clicks and
 * starts the presenter, which hands its adapter back through setAdapter. Item clicks pass the raw
 * list position to the presenter. The loading, content, reload and refresh callbacks and
 * moveToCardMallView have empty bodies, so those presenter calls change nothing on screen.
 */
package cn.vallatia.paime.vp.main.rank.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListFragment;
import cn.vallatia.paime.R;

import com.google.inject.Inject;

public class CardRankFragment extends SkeletonNoLoginListFragment implements ICardRankView, AdapterView.OnItemClickListener {

    @Inject
    CardRankPresenter presenter;

    ListView contentListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_card, null);

        // The list is found before the presenter starts, since setAdapter writes to it.
        contentListView = (ListView) view.findViewById(R.id.cardrank_content_lv);
        contentListView.setOnItemClickListener(this);

        presenter.setView(this);
        presenter.startLoadPage();
        return view;
    }

    @Override
    public void moveToCardMallView(String cardId) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showContentView() {

    }

    @Override
    public void showReloadView() {

    }

    @Override
    protected void onReloadData() {

    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        contentListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        presenter.onItemClick(position);
    }
}
