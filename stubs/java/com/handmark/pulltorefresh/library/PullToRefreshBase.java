package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the PullToRefresh library's PullToRefreshBase: a layout around a scrolling view
 * ({@link #getRefreshableView()}). A touch pull of at least {@link #PULL_THRESHOLD_DP} dp past the
 * top edge (inner view scrolled to the top, finger moving down) or the bottom edge (scrolled to
 * the bottom, finger moving up) calls the OnRefreshListener once on release; no further refresh
 * starts until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far a finger must pull past an edge, in dp, to start a refresh. */
	public static final int PULL_THRESHOLD_DP = 48;

	private final T refreshableView;
	private OnRefreshListener<T> listener;
	private boolean refreshing;

	private float downY;
	private boolean atStartOnDown;
	private boolean atEndOnDown;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the inner view is scrolled to its top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the inner view is scrolled to its bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			atStartOnDown = isReadyForPullStart();
			atEndOnDown = isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_MOVE:
			refreshableView.setTranslationY(pullDistance(ev) / 2f);
			break;
		case MotionEvent.ACTION_UP:
			float pulled = pullDistance(ev);
			refreshableView.setTranslationY(0f);
			if (Math.abs(pulled) >= PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density
					&& !refreshing && listener != null) {
				refreshing = true;
				listener.onRefresh(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			refreshableView.setTranslationY(0f);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
	}

	/** The signed pull past an edge since ACTION_DOWN: positive from the top, negative from the bottom, else 0. */
	private float pullDistance(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (dy > 0 && atStartOnDown) {
			return dy;
		}
		if (dy < 0 && atEndOnDown) {
			return dy;
		}
		return 0f;
	}
}
