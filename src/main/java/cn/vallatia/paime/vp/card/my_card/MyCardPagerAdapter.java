/*
 * Splits the presenter's card list into ViewPager pages of nine cards each, shows every page as a
 * grid, and appends an "add card" entry to the last page. The list is held by reference. When the
 * presenter refills it and calls notifyDataSetChanged, getItemPosition returning POSITION_NONE
 * makes the pager rebuild every page from the new contents. A tap on a grid cell goes back to the
 * presenter, either as an add request or as a card click carrying the card's id and type.
 */
package cn.vallatia.paime.vp.card.my_card;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallatia.paime.R;
import cn.vallatia.paime.model.card.MyCardBean;
import cn.vallatia.paime.support.widget.ExpandableGridView;
import cn.vallatia.util.DensityUtil;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class MyCardPagerAdapter extends PagerAdapter {
	private List<MyCardBean> mCards;
	private static final int COUNT_IN_PAGE = 9;
	private MyCardPresenter mPresenter;
	
	MyCardPagerAdapter(List<MyCardBean> cards, MyCardPresenter presenter) {
		this.mCards = cards;
		mPresenter = presenter;
	}

	@Override
	public int getCount() {
		// The extra page leaves room for the add entry. For example, 8 cards give 1 page, 9 cards
		// give 2 pages (the second holds only the add entry), and 0 cards give 1 page.
		return (mCards.size() / COUNT_IN_PAGE) + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as stale, so notifyDataSetChanged destroys and rebuilds all pages
		// instead of keeping old grids.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public List<MyCardBean> getChildList(int position) {
		List<MyCardBean> list = new ArrayList<MyCardBean>();
		// Example for page 1 with 12 cards: end is clamped from 18 to 12, indices 9 to 11 are
		// copied, and the add entry follows, giving 4 cells.
		int end = (position + 1) * COUNT_IN_PAGE;
		if (end > mCards.size()) {
			end = mCards.size();
		}
		for (int i = position * COUNT_IN_PAGE; i < end; i++) {
			list.add(mCards.get(i));
		}
		// the last page ends with an "add card" entry
		if (position == getCount() - 1) {
			list.add(MyCardBean.createEmptyMyCardBean());
		}
		return list;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ExpandableGridView gridView = (ExpandableGridView) View.inflate(container.getContext(), R.layout.item_card_viewpager, null);
		// The page's slice is computed once here and captured by the click listener, so clicks
		// always map to the cells this grid shows.
		final List<MyCardBean> list = getChildList(position);
		CardGridAdapter cardGridAdapter = new CardGridAdapter(list);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This position is the grid cell index, which shadows the page position;
				// out-of-range taps are ignored.
				if(position>-1&&position<list.size()){
					// isEmpty marks the add-card placeholder that getChildList appended.
					if(list.get(position).isEmpty()){
						mPresenter.onAddClick();
					}else{
						mPresenter.onCardClick(list.get(position).getMyCardId(),list.get(position).getCardType());
					}
				}
			}

		});
		gridView.setAdapter(cardGridAdapter);
		container.addView(gridView);
		return gridView;
	}

	class CardGridAdapter extends BaseAdapter {
		public List<MyCardBean> cards;

		public CardGridAdapter(List<MyCardBean> cards) {
			this.cards = cards;
		}

		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public MyCardBean getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);

		}

		@Override
		public int getViewTypeCount() {

			return super.getViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			MyCardBean data = getItem(position);
			// A fresh layout is inflated for every cell. The choice between the card layout and
			// the placeholder layout follows isEmpty.
			if (!data.isEmpty()) {
				view = View.inflate(parent.getContext(), R.layout.item_card_grid1, null);
				NetworkImageView icon = (NetworkImageView) view.findViewById(R.id.item_card_icon);
				TextView name = (TextView) view.findViewById(R.id.item_card_name);
				TextView count = (TextView) view.findViewById(R.id.item_card_count);
				TextView type = (TextView) view.findViewById(R.id.item_card_type);
				
				// The 5dp corner radius is converted to pixels for the rounded image loader.
				int cornerPx = DensityUtil.dp2px(parent.getContext(), 5.0f);

				icon.setImageUrl(data.getThumb(), mPresenter.getImageManager().getCircleCornerImageLoader(cornerPx));
				name.setText(data.getName());
				name.setVisibility(View.VISIBLE);
				
				type.setVisibility(View.VISIBLE);
				// A positive status shows the sent label instead of the type label. Card types not
				// listed below hide the label completely.
				if(data.getStauts() > 0){
					type.setText("已发送");
				}else{
					switch (data.getCardType()) {
					case MyCardBean.CARD_TYPE_SINGLE:
						type.setText("指定");
						break;
					case MyCardBean.CARD_TYPE_RANDOM:
						type.setText("随机");
						break;
					case MyCardBean.CARD_TYPE_REWARD:
						type.setText("悬赏");
						break;
					default:
						type.setVisibility(View.GONE);
					}
				}
			} else {
				view = View.inflate(parent.getContext(), R.layout.item_card_grid2, null);
			}
			return view;
		}
	}

}
