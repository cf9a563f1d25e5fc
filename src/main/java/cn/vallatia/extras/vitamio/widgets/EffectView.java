/*
 * A vertical item of icon over name that EffectGroupLayout registers as an Observer; it re-checks
 * its selection on every notification. The icon image is not set here; callers reach it through
 * getIcon.
 */
package cn.vallatia.extras.vitamio.widgets;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallatia.extras.vitamio.base.VideoEffectBean;

import java.util.Observable;
import java.util.Observer;

/**
 * One effect of an EffectGroupLayout: its icon over its name, highlighted while it is the selected one.
 */
public class EffectView extends LinearLayout implements Observer {

    private final VideoEffectBean mEffect;
    private final EffectIcon mIcon;

    public EffectView(Context context, VideoEffectBean effect) {
        super(context);
        mEffect = effect;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 60 dp converted to pixels; at density 2.0 the icon is 120 by 120 px.
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        mIcon = new EffectIcon(context);
        mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mIcon, new LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setText(effect.themeName);
        addView(name);
    }

    public EffectIcon getIcon() {
        return mIcon;
    }

    /**
     * selectedName: the themeName of the effect now selected.
     */
    @Override
    public void update(Observable observable, Object selectedName) {
        // Matches by themeName. A null name is never selected, and two effects with the same name
        // are both highlighted.
        setSelected(mEffect.themeName != null && mEffect.themeName.equals(selectedName));
        // The background follows the selection on every update, so the previously selected view
        // loses its highlight.
        setBackgroundColor(isSelected() ? 0x66FFFFFF : Color.TRANSPARENT);
    }

    public static class EffectIcon extends ImageView {

        public EffectIcon(Context context) {
            super(context);
        }

        /**
         * Shows the image file at path.
         */
        public void setImagePath(String path) {
            // decodeFile gives null for an unreadable or undecodable path, which clears the icon.
            // The image is decoded at full size.
            setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
