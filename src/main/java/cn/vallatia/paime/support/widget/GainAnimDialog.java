/*
 * Plays a gold-gain animation in a dialog and then shows the amount. show(gold) opens the dialog
 * and animates goldImg. Only when the animation ends does the amount text appear and the dialog
 * become cancellable. From then on, a tap on the root view dismisses it through onClick.
 */
package cn.vallatia.paime.support.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallatia.paime.R;

public class GainAnimDialog extends Dialog implements View.OnClickListener {

    FrameLayout rootView;
    LinearLayout goldImg;
    TextView goldNum;
    Context context;

    public GainAnimDialog(Context context) {
        super(context, R.style.gain_gold_dialog_style);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.part_anim_gold);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        setOwnerActivity((Activity) context);
        rootView = (FrameLayout) findViewById(R.id.anim_gold_root);
        goldImg = (LinearLayout) findViewById(R.id.anim_gold_img);
        goldNum = (TextView) findViewById(R.id.anim_gold_num);
        // Cancelling stays off until the animation ends, so the dialog cannot be closed while it
        // plays.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void show(final int gold) {
        super.show();
        // Moves the image from 0.4 of the parent's height below its laid-out position back up to
        // that position.
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.4f,
                Animation.RELATIVE_TO_PARENT, 0
        );
        translateAnimation.setDuration(500);
        // Grows the image from zero to full size around a pivot at its own horizontal centre and
        // at 0.6 of the parent's height.
        Animation scaleAnimation = new ScaleAnimation(
                0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0.6f
        );
        scaleAnimation.setDuration(500);
        // With shareInterpolator false each child keeps its own interpolator; the set's 500 ms
        // matches both children's durations.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(500);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goldImg.setVisibility(View.VISIBLE);
                // The amount is passed as a String, so for gold 20 the argument "20" is formatted
                // into tips_gain_gold.
                String goldStr = String.format(context.getResources().getString(R.string.tips_gain_gold), String.valueOf(gold));
                goldNum.setText(goldStr);
                goldNum.setVisibility(View.VISIBLE);
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                // Attaching the click listener only here means taps before the animation ends do
                // nothing.
                rootView.setOnClickListener(GainAnimDialog.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        goldImg.startAnimation(animationSet);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
