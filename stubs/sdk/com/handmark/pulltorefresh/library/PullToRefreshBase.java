// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a vertical layout around the
// refreshable view. A drag down while that view shows its start (Mode PULL_FROM_START or BOTH), or a drag up
// while it shows its end (PULL_FROM_END or BOTH), refreshes once the finger is lifted; so does setRefreshing().
// A refresh calls OnRefreshListener.onRefresh, or OnRefreshListener2.onPullDownToRefresh (from the start) /
// onPullUpToRefresh (from the end), and lasts until onRefreshComplete(). The default Mode is BOTH.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final TextView mHeaderLabel;
    private final TextView mFooterLabel;
    private final int mTouchSlop;
    private Mode mMode = Mode.BOTH;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private float mDownY;
    private Mode mPulling;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLabel = createLabel(context, "Refreshing…");
        mFooterLabel = createLabel(context, "Loading…");
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mHeaderLabel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mRefreshableViewWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLabel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView createLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }

    /** Makes the view that refreshes; the layout's attributes are passed on to it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its start, so that a drag down would refresh. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its end, so that a drag up would refresh. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    /** The side the current or last refresh came from: PULL_FROM_START or PULL_FROM_END. */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final boolean isPullToRefreshEnabled() {
        return mMode.permitsPullFromStart() || mMode.permitsPullFromEnd();
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Refreshes as a pull would: from the start, or from the end when the Mode allows only that. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored here: only the label appears, whereas the library, when doScroll is
        // true, scrolls its loading view into sight.
        if (mRefreshing || mMode == Mode.DISABLED) {
            return;
        }
        refresh(mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
    }

    public final void onRefreshComplete() {
        // The labels vanish at once, whereas the library scrolls its header or footer back out of
        // view.
        mRefreshing = false;
        mHeaderLabel.setVisibility(GONE);
        mFooterLabel.setVisibility(GONE);
    }

    private void refresh(Mode from) {
        mRefreshing = true;
        mCurrentMode = from;
        (from == Mode.PULL_FROM_START ? mHeaderLabel : mFooterLabel).setVisibility(VISIBLE);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** The side a drag of dy pixels pulls from, or null when it pulls from none. */
    private Mode pullFrom(float dy) {
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            return Mode.PULL_FROM_START;
        }
        if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            return Mode.PULL_FROM_END;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled() || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                mPulling = pullFrom(event.getY() - mDownY);
                break;
            default:
                break;
        }
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled() || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only the side is recorded, and nothing follows the finger, unlike the library,
                // which draws its header or footer into view as it is pulled.
                mPulling = pullFrom(event.getY() - mDownY);
                return true;
            case MotionEvent.ACTION_UP:
                // A drag just past the touch slop is enough to refresh on release; the library
                // asks for a pull longer than its loading view.
                Mode from = pullFrom(event.getY() - mDownY);
                mPulling = null;
                if (from != null) {
                    refresh(from);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling = null;
                return true;
            default:
                return false;
        }
    }
}
