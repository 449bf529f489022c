package com.peltebex.careos.child;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a drag from a tap: while the finger moves it reports the distance, at the end the
 * direction of a drag past the touch slop or a single tap, then the end of the gesture.
 */
public abstract class MoveListerner implements View.OnTouchListener {

	public static final int MOVE_LEFT = 0;
	public static final int MOVE_RIGHT = 1;
	public static final int MOVE_UP = 2;
	public static final int MOVE_DOWN = 3;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mMoved;

	public MoveListerner(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public abstract void moveUpAndDownDistance(MotionEvent ev, int dx, int dy);

	public abstract void moveDirection(View contentView, int direction);

	public abstract void onSingleTapUp();

	public abstract void moveOver();

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// On ACTION_DOWN these come from the previous gesture's start and are not used.
		int dx = (int) (ev.getX() - mDownX);
		int dy = (int) (ev.getY() - mDownY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger passes the slop, the gesture stays a drag, even if it returns to
			// where it started.
			if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
				mMoved = true;
			}
			moveUpAndDownDistance(ev, dx, dy);
			break;
		case MotionEvent.ACTION_UP:
			if (mMoved || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
				// A tie counts as horizontal. For example, dx -30 and dy 30 give MOVE_LEFT.
				if (Math.abs(dx) >= Math.abs(dy)) {
					moveDirection(v, dx < 0 ? MOVE_LEFT : MOVE_RIGHT);
				} else {
					moveDirection(v, dy < 0 ? MOVE_UP : MOVE_DOWN);
				}
			} else {
				onSingleTapUp();
			}
			// moveOver comes last on UP and also on CANCEL, where neither a direction nor a tap is
			// reported.
			moveOver();
			break;
		case MotionEvent.ACTION_CANCEL:
			moveOver();
			break;
		}
		// Every event is consumed, so MOVE and UP keep arriving, and the view's own click handling
		// never runs.
		return true;
	}
}
