package com.jaldaro.sdk.floatball;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldaro.sdk.floatball.ball.FloatBallCfg;
import com.jaldaro.sdk.floatball.menu.FloatMenuCfg;
import com.jaldaro.sdk.floatball.menu.MenuItem;
import com.jaldaro.sdk.floatball.runner.ICarrier;

import java.util.ArrayList;
import java.util.List;

/**
 * A ball floating over the host activity's content, in the activity's own window, so it needs no
 * overlay permission. It can be dragged anywhere and, let go, glides to the nearer side. A tap
 * opens or closes the menu if one was built (addMenuItem, then buildMenu), and otherwise calls the
 * OnFloatBallClickListener. All calls must come from the main thread.
 */
public class FloatBallManager {

	public interface OnFloatBallClickListener {
		void onFloatBallClick();
	}

	private final Activity mActivity;
	private final FloatBallCfg mBallCfg;
	private final FloatBall mFloatBall;
	private final List<MenuItem> mMenuItems = new ArrayList<MenuItem>();
	private FloatMenuCfg mMenuCfg;
	private LinearLayout mMenu;
	private OnFloatBallClickListener mBallClickListener;

	public FloatBallManager(Activity activity, FloatBallCfg ballCfg) {
		mActivity = activity;
		mBallCfg = ballCfg;
		mFloatBall = new FloatBall(activity);
	}

	public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
		mBallClickListener = listener;
	}

	/**
	 * Puts the ball on the activity's content, where it was last left (first time: where the
	 * config says). Showing a shown ball changes nothing.
	 */
	public void show() {
		if (mFloatBall.getParent() == null) {
			ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mBallCfg.mSize, mBallCfg.mSize,
					mBallCfg.mGravity.gravity);
			if (mBallCfg.mGravity.isBottom()) {
				params.bottomMargin = mBallCfg.mOffsetY;
			} else {
				params.topMargin = mBallCfg.mOffsetY;
			}
			content.addView(mFloatBall, params);
		}
		mFloatBall.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes the ball and its menu off the activity; show() brings them back.
	 */
	public void hide() {
		closeMenu();
		mFloatBall.stopGliding();
		ViewGroup parent = (ViewGroup) mFloatBall.getParent();
		if (parent != null) {
			parent.removeView(mFloatBall);
		}
	}

	public FloatBallManager addMenuItem(MenuItem item) {
		closeMenu();
		mMenuItems.add(item);
		mMenu = null;   // a built menu no longer holds every item
		return this;
	}

	/**
	 * Builds the menu from the items added so far: a row of their icons, each the ball's size,
	 * that a tap on the ball opens beside it. A tap on an icon runs its item's action.
	 */
	public FloatBallManager buildMenu() {
		closeMenu();
		int itemSize = mBallCfg.mSize;
		mMenuCfg = new FloatMenuCfg(itemSize * mMenuItems.size(), itemSize);
		mMenu = new LinearLayout(mActivity);
		mMenu.setOrientation(LinearLayout.HORIZONTAL);
		for (final MenuItem item : mMenuItems) {
			ImageView icon = new ImageView(mActivity);
			icon.setImageDrawable(item.mDrawable);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.action();
				}
			});
			mMenu.addView(icon, new LinearLayout.LayoutParams(mMenuCfg.mItemSize, mMenuCfg.mItemSize));
		}
		return this;
	}

	public void closeMenu() {
		if (mMenu != null && mMenu.getParent() != null) {
			((ViewGroup) mMenu.getParent()).removeView(mMenu);
		}
	}

	private boolean isMenuOpen() {
		return mMenu != null && mMenu.getParent() != null;
	}

	/**
	 * Opens the menu level with the ball, on the side of it with more room.
	 */
	private void openMenu() {
		ViewGroup parent = (ViewGroup) mFloatBall.getParent();
		if (parent == null) {
			return;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mMenuCfg.mSize, mMenuCfg.mItemSize,
				Gravity.LEFT | Gravity.TOP);
		parent.addView(mMenu, params);
		float ballX = mFloatBall.getX();
		boolean ballOnLeft = ballX + mBallCfg.mSize / 2f < parent.getWidth() / 2f;
		mMenu.setX(ballOnLeft ? ballX + mBallCfg.mSize : ballX - mMenuCfg.mSize);
		mMenu.setY(mFloatBall.getY());
	}

	private void onBallClick() {
		if (mMenu != null) {
			if (isMenuOpen()) {
				closeMenu();
			} else {
				openMenu();
			}
		} else if (mBallClickListener != null) {
			mBallClickListener.onFloatBallClick();
		}
	}

	/**
	 * The ball itself. It carries the glide to the side: the runner moves it step by step through
	 * onMove and reports the end through onDone.
	 */
	private class FloatBall extends ImageView implements ICarrier {

		private final int touchSlop;
		private final EdgeRunner runner = new EdgeRunner(this);
		private float downX, downY, lastX, lastY;
		private boolean dragging = false;
		private boolean gliding = false;

		FloatBall(Context context) {
			super(context);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			setImageDrawable(mBallCfg.mIcon);
			setScaleType(ScaleType.FIT_CENTER);
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBallClick();
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					stopGliding();
					downX = lastX = event.getRawX();
					downY = lastY = event.getRawY();
					dragging = false;
					return true;
				case MotionEvent.ACTION_MOVE:
					if (!dragging && (Math.abs(event.getRawX() - downX) > touchSlop
							|| Math.abs(event.getRawY() - downY) > touchSlop)) {
						dragging = true;
						closeMenu();
					}
					if (dragging) {
						moveInside(getX() + event.getRawX() - lastX, getY() + event.getRawY() - lastY);
					}
					lastX = event.getRawX();
					lastY = event.getRawY();
					return true;
				case MotionEvent.ACTION_UP:
					if (dragging) {
						glideToSide();
					} else if (!gliding) {
						performClick();
					}
					return true;
				case MotionEvent.ACTION_CANCEL:
					if (dragging) {
						glideToSide();
					}
					return true;
				default:
					return super.onTouchEvent(event);
			}
		}

		/** Moves the ball to (x, y), kept wholly inside its parent. */
		private void moveInside(float x, float y) {
			View parent = (View) getParent();
			if (parent == null) {
				return;
			}
			setX(Math.max(0, Math.min(x, parent.getWidth() - getWidth())));
			setY(Math.max(0, Math.min(y, parent.getHeight() - getHeight())));
		}

		private void glideToSide() {
			View parent = (View) getParent();
			if (parent == null) {
				return;
			}
			int fromX = (int) getX();
			int toX = getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
			gliding = true;
			runner.start(fromX, toX, (int) getY());
		}

		void stopGliding() {
			runner.stop();
			gliding = false;
		}

		@Override
		public void onMove(int x, int y, int dx, int dy) {
			setX(x);
			setY(y);
		}

		@Override
		public void onDone() {
			gliding = false;
		}
	}

	/**
	 * Moves a carrier horizontally from one x to another in a fixed number of steps, one per
	 * message on the carrier's thread, easing out towards the end.
	 */
	private static class EdgeRunner implements Runnable {

		private static final int STEPS = 12;

		private final ICarrier carrier;
		private int fromX, toX, y, lastX, step;

		EdgeRunner(ICarrier carrier) {
			this.carrier = carrier;
		}

		void start(int fromX, int toX, int y) {
			stop();
			this.fromX = fromX;
			this.toX = toX;
			this.y = y;
			this.lastX = fromX;
			this.step = 0;
			carrier.post(this);
		}

		void stop() {
			carrier.removeCallbacks(this);
		}

		@Override
		public void run() {
			step++;
			float t = (float) step / STEPS;
			float eased = 1 - (1 - t) * (1 - t);
			int x = step >= STEPS ? toX : fromX + Math.round((toX - fromX) * eased);
			carrier.onMove(x, y, x - lastX, 0);
			lastX = x;
			if (step >= STEPS) {
				carrier.onDone();
			} else {
				carrier.post(this);
			}
		}
	}
}
