/*
 * Card mall screen: it shows the user's avatar, gold and diamond, a grid of buyable cards and a
 * login prompt, and it forwards user actions to CardMallPresenter, which calls back through
 * ICardMallView. onActivityCreated binds the presenter to this view, wires the listeners and
 * starts loading. The presenter then switches between the loading, content and reload states and
 * asks for the detail dialog when a card is tapped. Each time the fragment becomes visible to the
 * user, the presenter runs its login check. Going back reports RESULT_OK to the activity when a
 * draw has succeeded.
 */
package cn.vallatia.paime.vp.card_mall;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.image.ImageManager;
import cn.vallatia.paime.R;
import cn.vallatia.paime.framework.view.impl.SkeletonNeedLoginListFragment;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.support.util.MemberUtil;
import cn.vallatia.paime.vp.login.choose_login.ChooseLoginActivity;
import cn.vallatia.paime.vp.recharge.impl.RechargeActivity;
import cn.vallatia.paime.vp.video.detail.VideoDetailActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class CardMallFragment extends SkeletonNeedLoginListFragment implements ICardMallView,
        View.OnClickListener {

    @Inject
    CardMallPresenter mPresenter;

    @Inject
    ImageManager mImageManager;
    /**
     * RoboGuice fills the fields marked InjectView from the fragment's layout by id.
     */
    @InjectView(R.id.top_center_text)
    TextView mTitleText;
    @InjectView(R.id.top_left_btn)
    ImageView mBackBtn;
    @InjectView(R.id.load_view_content)
    GridView mBuyableCardGridView;
    @InjectView(R.id.user_head_icon)
    NetworkImageView mAvatarImg;
    @InjectView(R.id.user_gold)
    TextView mGoldText;
    @InjectView(R.id.user_diamond)
    TextView mDiamondText;
    @InjectView(R.id.recharge_btn)
    Button mRecharge;
    @InjectView(R.id.load_view_loading)
    View loadingView;
    @InjectView(R.id.load_view_reload)
    View reloadView;
    @InjectView(R.id.card_mall_need_login_tv)
    View loginView;
    private View rootView;
    /**
     * Created lazily on the first card tap and reused for every later card. onDestroy dismisses it
     * and clears it.
     */
    CardMallDetailDialog detailDialog;


    public static CardMallFragment newInstance() {
        return new CardMallFragment();
    }

    public CardMallFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view from super.onCreateView is discarded. The fragment_card_mall layout becomes
        // this fragment's root.
        rootView = inflater.inflate(R.layout.fragment_card_mall, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is attached before startLoadPage, so the presenter has a view to call back into
        // as loading begins.
        mPresenter.setView(this);

        mTitleText.setText(R.string.mall_title);

        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        loginView.setOnClickListener(this);
        mBuyableCardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw grid position goes to the presenter, which bounds-checks it against its
                // card list.
                mPresenter.onItemClick(position);
            }
        });
        mRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.recharge();
            }
        });
        mPresenter.startLoadPage();
    }

    /**
     * 处理导航栏左上按钮事件
     */
    public void onBack() {
        // setResult must come before finish for the calling activity to receive RESULT_OK. The
        // result is set only when a draw succeeded.
        if(mPresenter.isDrawCardSuccess()) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        getActivity().finish();
    }

    /**
     * The three show methods set mutually exclusive states: loading only, grid only, or reload
     * only. The null checks skip any view that is not set.
     */
    @Override
    public void showLoadingView() {
        if(loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if(reloadView != null) {
            reloadView.setVisibility(View.GONE);
        }
        if(mBuyableCardGridView != null) {
            mBuyableCardGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContentView() {
        if(loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if(reloadView != null) {
            reloadView.setVisibility(View.GONE);
        }
        if(mBuyableCardGridView != null) {
            mBuyableCardGridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showReloadView() {
        if(loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if(reloadView != null) {
            reloadView.setVisibility(View.VISIBLE);
        }
        if(mBuyableCardGridView != null) {
            mBuyableCardGridView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onReloadData() {

    }

    @Override
    public void setCardGridViewAdapter(BaseAdapter baseAdapter) {
        mBuyableCardGridView.setAdapter(baseAdapter);
    }

    @Override
    public void moveToRechargeView() {
        // ActivityUtil starts the recharge screen from the host activity.
        ActivityUtil.moveToActivity(getActivity(), RechargeActivity.class);
    }

    @Override
    public void fillUserData(int gender, String iconImageUrl, int currentGold, int currentDiamond) {
        // The avatar loads through the circle-cropping loader, and then MemberUtil applies a
        // gender-based default icon to the same view.
        mAvatarImg.setImageUrl(iconImageUrl, mImageManager.getCircleImageLoader());
        MemberUtil.setGenderDefaultIcon(gender, mAvatarImg);
        // The balances are formatted into resource templates. For example, currentGold 120 inserts
        // the string "120" into frag_card_mall_user_cur_gold.
        String goldStr = String.format(getString(R.string.frag_card_mall_user_cur_gold),
                String.valueOf(currentGold));
        mGoldText.setText(goldStr);
        String diamondStr = String.format(getString(R.string.frag_card_mall_user_cur_diamond),
                String.valueOf(currentDiamond));
        mDiamondText.setText(diamondStr);
    }

    @Override
    public void showBuyCardDialog(final String sid, String iconUrl, String name, String desc,
                                  int type, String demoVideoId, ImageLoader loader) {
        // The dialog is skipped when the activity is gone or finishing, because a dialog cannot be
        // shown on a window that is being torn down.
        if(getActivity() != null && !getActivity().isFinishing()) {
            if(detailDialog == null) {
                detailDialog = new CardMallDetailDialog(getActivity(),
                        new CardMallDetailDialog.OnButtonClickListener() {
                            @Override
                            public void onDrawButtonClick(String cardId) {
                                // The draw request goes out before the dialog closes. The result
                                // arrives later through presenter callbacks.
                                mPresenter.drawCard(cardId);
                                detailDialog.dismiss();
                            }

                            @Override
                            public void onCancelButtonClick() {
                                detailDialog.cancel();
                            }

                            @Override
                            public void onShowExampleVideo(String videoId) {
                                mPresenter.showExampleVideo(videoId);
                            }
                        });
            }
            // fillView runs on every call because the same dialog instance is reused for each
            // card.
            detailDialog.fillView(sid, iconUrl, name, desc, type, demoVideoId, loader);
            detailDialog.show();
        }
    }

    @Override
    public void moveToChooseLoginView() {
        if(getActivity() != null) {
            ActivityUtil.moveToActivity(getActivity(), ChooseLoginActivity.class);
        }
    }

    @Override
    public void moveToVideoDetailView(String videoId) {
        Bundle bundle = new Bundle();
        // These keys tell VideoDetailActivity which video to open and that it was opened as an
        // example.
        bundle.putString("INTENT_KEY_VIDEO_ID", videoId);
        bundle.putBoolean("INTENT_KEY_VIDEO_FROM_EXAMPLE", true);
        ActivityUtil.moveToActivity(getActivity(), VideoDetailActivity.class, bundle);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed so its window does not outlive the fragment. Clearing the field
        // makes the next showBuyCardDialog build a new dialog.
        if(detailDialog != null) {
            detailDialog.dismiss();
            detailDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        // Like setCardGridViewAdapter, this attaches the adapter to the card grid.
        mBuyableCardGridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_mall_need_login_tv:
                moveToChooseLoginView();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // The login check runs on every change to visible, not just the first.
            mPresenter.startWithCheckLogin();
        }
    }

    @Override
    public void showNeedLogin() {
        loginView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNeedLogin() {
        // INVISIBLE rather than GONE keeps the prompt's layout space reserved.
        loginView.setVisibility(View.INVISIBLE);
    }
}
