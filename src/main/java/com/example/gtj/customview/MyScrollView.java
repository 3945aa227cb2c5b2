/*
 * Extends ScrollView with an elastic edge drag and a pull-up loading state. While the scroll sits
 * at the top or the bottom, a drag moves the first child itself through layout, and its resting
 * rect is saved in normal. On release, animation returns it to that rect. Pulling up by more than
 * offset pixels sets READY_LOAD_STATE, and a release in that state posts LOADING_STATE 200 ms
 * later, which scrolls load_state_view up by its own height until setState(NORMAL_STATE) resets
 * it. The child must contain a view whose id name is load_state_view.
 */
package com.example.gtj.customview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private View inner;
	private float y;
	/**
	 * The first child's resting rect, saved at the start of an edge drag; an empty rect means no
	 * snap-back is pending.
	 */
	private Rect normal = new Rect();
	private int state = NORMAL_STATE;
	public static int NORMAL_STATE = 0;
	public static int READY_LOAD_STATE = 1;
	public static int LOADING_STATE = 2;
	/**
	 * Threshold in pixels. The child's height minus its current bottom is how far it has been
	 * pulled up, so a child 2000 tall with its bottom at 1880 gives 120, which passes 100.
	 */
	public static int offset=100;
	public View load_state_view=null;
	Context mContext=null;
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
		// The id is looked up by name at runtime, so the child layout must define an id called
		// load_state_view.
		int load_state_view_id=mContext.getResources().getIdentifier("load_state_view","id",mContext.getPackageName());
		load_state_view=inner.findViewById(load_state_view_id);
	}

	public void setState(int curState){
		this.state=curState;
		if(state==NORMAL_STATE){
			Log.e("setState", "正常状态");
			load_state_view.scrollTo(0, 0);
		}else if(state==READY_LOAD_STATE){
			Log.e("setState", "放开刷新状态");			
		}else if(state==LOADING_STATE){
			Log.e("setState", "正在刷新状态");			
			load_state_view.scrollTo(0, 0-load_state_view.getHeight());
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no child, touches get plain ScrollView behaviour.
		if (inner == null) {
			return super.onTouchEvent(ev);
		} else {
			commOnTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	public void commOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			y = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if((inner.getHeight()-inner.getBottom())>offset&&state==READY_LOAD_STATE){
			  new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					setState(LOADING_STATE);
				}
			}, 200);
			}
			if (isNeedAnimation()) {
				animation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float preY = y;
			float nowY = ev.getY();
			// A positive delta means the finger moved up, which pulls the content up.
			int deltaY = (int) (preY - nowY);
			scrollBy(0, deltaY);
			y = nowY;
			if (isNeedMove()) {
				if (normal.isEmpty()) {
					// Records the rect only once per drag, so the saved position is the one from
					// before any displacement.
					normal.set(inner.getLeft(), inner.getTop(),inner.getRight(), inner.getBottom());
				}
				inner.layout(inner.getLeft(), inner.getTop() - deltaY,inner.getRight(), inner.getBottom() - deltaY);
				Log.e("commOnTouchEvent", "this.bottom="+getBottom()+"inner.getBottom()="+inner.getBottom()+" getHeight="+inner.getHeight());
				if((inner.getHeight()-inner.getBottom())>offset){
					setState(READY_LOAD_STATE);
				}
			}
			break;
		default:
			break;
		}
	}

	public void animation() {
		// Animates from the child's displaced top toward the saved top while the layout snaps
		// straight back; clearing normal stops isNeedAnimation until the next edge drag.
		TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(),
				normal.top);
		ta.setDuration(200);
		inner.startAnimation(ta);
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		normal.setEmpty();
	}

	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}

	public boolean isNeedMove() {
		// Here offset is the largest scrollY, so with a child measured at 1500 and a view 800
		// tall, edges are scrollY 0 and 700.
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}

}
