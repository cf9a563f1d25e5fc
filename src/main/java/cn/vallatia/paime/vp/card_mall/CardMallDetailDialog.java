/*
 * Dialog that shows the details of one mall card and reports taps on its draw, cancel and demo
 * views to an OnButtonClickListener. The constructor builds the views once through init. fillView
 * must run before show: it fills the text, the type label and icon, and the background image, and
 * it stores the card id and demo video id that onClick later hands back to the listener. After
 * layout, the description frame is resized to a square.
 */
package cn.vallatia.paime.vp.card_mall;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallatia.paime.R;
import cn.vallatia.paime.model.card.MyCardBean;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class CardMallDetailDialog extends Dialog implements View.OnClickListener {
    /**
     * Id of the card on display, set by fillView and passed to onDrawButtonClick. It is null until
     * fillView has run.
     */
    String sid;
    OnButtonClickListener listener;
    private TextView cardNameText;
    private TextView cardDescText;
    private TextView cardTypeText;
    private TextView demoText;
    private ImageView cardIcon;
    private Button drawCardBtn;
    private Button cancelBtn;
    private NetworkImageView cardImgBg;
    private FrameLayout cardDescLayout;
    Context context;
    /**
     * Set by fillView. When it is null or empty, taps on the demo view do not reach the listener.
     */
    String exampleVideoId;

    public CardMallDetailDialog(Context context, OnButtonClickListener listener) {
        super(context, R.style.mall_card_detail_dialog_style);
        this.listener = listener;
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_mall_card_detail);
        this.cardNameText = (TextView) findViewById(R.id.card_detail_card_name);
        this.cardDescText = (TextView) findViewById(R.id.card_detail_desc);
        this.cardTypeText = (TextView) findViewById(R.id.card_detail_type);
        this.demoText = (TextView) findViewById(R.id.card_detail_demo);
        this.cardImgBg = (NetworkImageView) findViewById(R.id.card_detail_img_bg);
        this.cardDescLayout = (FrameLayout) findViewById(R.id.card_detail_desc_layout);
        // These two views are always hidden in this dialog.
        findViewById(R.id.card_detail_public).setVisibility(View.GONE);
        findViewById(R.id.card_detail_add_price).setVisibility(View.GONE);
        this.drawCardBtn = (Button) findViewById(R.id.mall_card_detail_btn_draw);
        this.cancelBtn = (Button) findViewById(R.id.mall_card_detail_btn_cancel);

        drawCardBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        demoText.setOnClickListener(this);
        // Posting defers the resize until after layout, when getWidth returns the measured width
        // rather than 0. Height equals width (factor 1.0), so a frame 600 px wide becomes 600 px
        // tall. The cast requires the frame's parent to be a LinearLayout.
        cardDescLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = cardDescLayout.getWidth();
                int height = (int) (width * 1.0f);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cardDescLayout
                        .getLayoutParams();
                lp.height = height;
                cardDescLayout.setLayoutParams(lp);
                cardDescLayout.invalidate();
            }
        });
    }

    public void fillView(String sid, String iconUrl, String cardName,
                         String cardDesc, int type, String demoVideoId, ImageLoader loader) {
        this.cardNameText.setText(cardName);
        this.cardDescText.setText(cardDesc);
        this.sid = sid;
        this.exampleVideoId = demoVideoId;
        // The single-card icon is the fallback. A type outside the three cases keeps that icon and
        // does not change the label text.
        int iconResId = R.drawable.ic_card_type_single;
        switch (type) {
            case MyCardBean.CARD_TYPE_SINGLE:
                this.cardTypeText.setText("指定");
                iconResId = R.drawable.ic_card_type_single;
                break;
            case MyCardBean.CARD_TYPE_RANDOM:
                this.cardTypeText.setText("随机");
                iconResId = R.drawable.ic_card_type_random;
                break;
            case MyCardBean.CARD_TYPE_REWARD:
                this.cardTypeText.setText("悬赏");
                iconResId = R.drawable.ic_card_type_reward;
                break;
            default:
                break;
        }
        Drawable drawable= context.getResources().getDrawable(iconResId);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        cardTypeText.setCompoundDrawables(drawable, null, null, null);
        this.cardImgBg.setImageUrl(iconUrl, loader);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. When no listener is set, every tap is ignored.
        switch (v.getId()) {
            case R.id.mall_card_detail_btn_draw:
                if(listener != null) {
                    listener.onDrawButtonClick(sid);
                }
                break;
            case R.id.mall_card_detail_btn_cancel:
                if(listener != null) {
                    listener.onCancelButtonClick();
                }
                break;
            case R.id.card_detail_demo:
                if(listener != null && !TextUtils.isEmpty(exampleVideoId)) {
                    listener.onShowExampleVideo(exampleVideoId);
                }
                break;
        }
    }

    /**
     * Callbacks for the dialog's draw, cancel and demo-video actions.
     */
    public interface OnButtonClickListener {
        void onDrawButtonClick(String cardId);
        void onCancelButtonClick();
        void onShowExampleVideo(String videoId);
    }
}
