/*
 * Two full-size frames are stacked, menu first and content over it. showMenu and showContent
 * animate the content frame's translationX, and an update listener redraws this layout on each
 * frame. dispatchDraw then reads that translation to paint the dimming over the exposed menu and
 * the shadow at the content's edge. The behind offset is both the menu's right padding and the
 * part of the content left in view when the menu is open.
 */
package com.kook.menu;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A menu behind the content. Showing the menu slides the content to the right until only the
 * behind offset of it stays in view; a shadow is drawn along the content's left edge and, with
 * fade enabled, the menu is dimmed while it is not fully open.
 */
public class SlidingMenu extends FrameLayout {

	/**
	 * Length of each slide in milliseconds.
	 */
	private static final int SLIDE_DURATION = 250;

	/**
	 * Added first, so it is drawn first and the content frame covers it until slid away.
	 */
	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final Paint mFadePaint = new Paint();

	/**
	 * In pixels, as read from the dimension resource.
	 */
	private int mBehindOffset;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private int mTouchModeAbove;
	/**
	 * Set when a slide starts, not when it ends, so a toggle during a slide reverses it.
	 */
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mFadePaint.setColor(Color.BLACK);
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public void setBehindOffsetRes(int resId) {
		// The right padding makes the menu end where the open content begins: at 720 px width and
		// 120 px offset, the menu spans 0..600 and the content starts at 600.
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		mBehind.setPadding(0, 0, mBehindOffset, 0);
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** true shows the menu, false the content. */
	public void toggle(boolean status) {
		if (status) {
			showMenu();
		} else {
			showContent();
		}
	}

	public void toggle() {
		toggle(!mMenuShowing);
	}

	public void showMenu() {
		mMenuShowing = true;
		// Uses the laid-out width, which is 0 before the first layout pass.
		slideTo(getWidth() - mBehindOffset);
	}

	public void showContent() {
		mMenuShowing = false;
		slideTo(0);
	}

	private void slideTo(float x) {
		// With a single value, the animator starts from the current translationX, so a slide begun
		// mid-way continues from where the content is.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mAbove, "translationX", x);
		animator.setDuration(SLIDE_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The fade and shadow are painted by this layout, not by the moved child, so each
				// frame must redraw it.
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The content's left edge in pixels; 0 or less means the menu is covered and nothing extra
		// is drawn.
		int left = (int) mAbove.getTranslationX();
		if (left <= 0) {
			return;
		}
		int open = getWidth() - mBehindOffset;
		// open > 0 guards the division below, and left < open skips the fade once fully open; for
		// example open 600, left 300 and degree 0.5 give alpha (int) (255 * 0.5 * 300 / 600) = 63.
		if (mFadeEnabled && open > 0 && left < open) {
			mFadePaint.setAlpha((int) (255 * mFadeDegree * (open - left) / open));
			canvas.drawRect(0, 0, left, getHeight(), mFadePaint);
		}
		if (mShadowDrawable != null) {
			// A strip mShadowWidth wide that ends at the content's left edge and so lies over the
			// menu.
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
