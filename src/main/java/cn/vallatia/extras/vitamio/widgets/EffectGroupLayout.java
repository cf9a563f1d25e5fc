/*
 * A LinearLayout that registers each child implementing Observer with mObservable, so one
 * notifyObservers call reaches every effect view.
 */
package cn.vallatia.extras.vitamio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Observable;
import java.util.Observer;

/**
 * The row of EffectViews. notifyObservers(name) on mObservable tells them which effect is now selected.
 */
public class EffectGroupLayout extends LinearLayout {

    public final Observable mObservable = new Observable() {
        @Override
        public void notifyObservers(Object data) {
            // java.util.Observable notifies only after setChanged. Setting it on every call means
            // repeating the same selection still reaches the views.
            setChanged();
            super.notifyObservers(data);
        }
    };

    public EffectGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // ViewGroup's other addView overloads funnel into this one, so children added any way get
        // registered. Children that are not Observers are added but never notified.
        if (child instanceof Observer) {
            mObservable.addObserver((Observer) child);
        }
    }

    @Override
    public void removeAllViews() {
        // Observers are dropped with the views, so a rebuilt row does not also notify views
        // already removed.
        mObservable.deleteObservers();
        super.removeAllViews();
    }
}
