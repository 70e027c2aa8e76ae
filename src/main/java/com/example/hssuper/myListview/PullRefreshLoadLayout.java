/*
 * Stacks a header, a content view and a footer vertically and shifts all three by the current pull
 * offset, so dragging past the content's top or bottom reveals the header or footer.
 * dispatchTouchEvent turns finger movement into pullDownY or pullUpY and asks the Pullable content
 * whether a pull may start; onLayout then places the children from those values. A state machine
 * drives the header and footer text and icons: passing their height arms a release, letting go
 * starts a refresh or load and calls the listener, and the finish methods show the result. The
 * hideStep runnable, posted on a main-looper handler, slides the offset back and returns the state
 * to INIT.
 */
package com.example.hssuper.myListview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hssuper.R;

/**
 * 页面名称：下拉刷新、上拉加载的布局。
 * 内容视图（实现 Pullable 的子视图，如 PullAbleListView）上方是刷新头，下方是加载尾；
 * 布局里没有写头、尾（id head_view / loadmore_view）时自动加入 pulltorefreshload_header / pulltorefreshload_footer。
 * 下拉超过头的高度松手刷新，上拉超过尾的高度松手加载；结束时调用 refreshFinish（加载中调用时也结束加载）。
 */
public class PullRefreshLoadLayout extends RelativeLayout {
	// 状态
	public static final int INIT = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int RELEASE_TO_LOAD = 3;
	public static final int LOADING = 4;
	public static final int DONE = 5;
	// 刷新、加载成功的结果
	public static final int SUCCEED = 0;

	private int state = INIT;
	private OnRefreshListener mListener;
	// 下拉距离（>=0）、上拉距离（<=0）
	private float pullDownY = 0;
	private float pullUpY = 0;
	private float lastY;
	// 松手刷新、加载的距离（头、尾的高度）
	private float refreshDist = 0;
	/**
	 * Both distances are re-read from the measured header and footer on every layout, so they are
	 * 0 before the first layout pass.
	 */
	private float loadmoreDist = 0;
	// 本次手势中是否还能下拉、上拉
	private boolean canPullDown = true;
	private boolean canPullUp = true;
	/**
	 * True between ACTION_DOWN and UP or CANCEL; while set, hideStep collapses fully instead of
	 * parking at the refresh or load height.
	 */
	private boolean isTouch = false;

	private View refreshView;
	private View pullView;
	private View refreshingView;
	private ImageView refreshStateImageView;
	private TextView refreshStateTextView;
	private View loadmoreView;
	private View pullUpView;
	private View loadingView;
	private ImageView loadStateImageView;
	private TextView loadStateTextView;
	private View pullableView;
	private Animation rotateAnimation;
	private Animation refreshingAnimation;
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 刷新、加载的监听 */
	public interface OnRefreshListener {
		/**
		 * Called after a release past the header height or from autoRefresh; the page must later
		 * call refreshFinish, or the header stays in REFRESHING.
		 */
		void onRefresh(PullRefreshLoadLayout pullToRefreshLayout);

		void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout);
	}

	public PullRefreshLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnim(context);
	}

	private void initAnim(Context context) {
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.pulltorefreshload_reversinganim);
		refreshingAnimation = AnimationUtils.loadAnimation(context, R.anim.pulltorefreshload_rotatinganim);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		refreshView = findViewById(R.id.head_view);
		if (refreshView == null) {
			refreshView = inflater.inflate(R.layout.pulltorefreshload_header, this, false);
			addView(refreshView, 0);
		}
		loadmoreView = findViewById(R.id.loadmore_view);
		if (loadmoreView == null) {
			loadmoreView = inflater.inflate(R.layout.pulltorefreshload_footer, this, false);
			addView(loadmoreView);
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != refreshView && child != loadmoreView) {
				pullableView = child;
				break;
			}
		}
		// These ids must exist in the header and footer layouts: changeState dereferences all of
		// them, so a missing one throws NullPointerException here.
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		refreshStateImageView = (ImageView) refreshView.findViewById(R.id.state_iv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		loadStateImageView = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
		changeState(INIT);
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			refreshStateImageView.setVisibility(View.GONE);
			refreshStateTextView.setText(R.string.pull_to_refresh);
			refreshingView.clearAnimation();
			refreshingView.setVisibility(View.GONE);
			pullView.clearAnimation();
			pullView.setVisibility(View.VISIBLE);
			loadStateImageView.setVisibility(View.GONE);
			loadStateTextView.setText(R.string.pullup_to_load);
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			pullView.startAnimation(rotateAnimation);
			break;
		case REFRESHING:
			pullView.clearAnimation();
			pullView.setVisibility(View.INVISIBLE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshingView.startAnimation(refreshingAnimation);
			refreshStateTextView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			pullUpView.startAnimation(rotateAnimation);
			break;
		case LOADING:
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(refreshingAnimation);
			loadStateTextView.setText(R.string.loading);
			break;
		case DONE:
			break;
		}
	}

	/** 开始一次刷新（如首次加载）：显示刷新头并通知监听。 */
	public void autoRefresh() {
		if (state == REFRESHING || state == LOADING) {
			return;
		}
		handler.removeCallbacks(hideStep);
		// Measured here because onLayout may not have run yet; UNSPECIFIED lets the header report
		// its natural height.
		refreshView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		refreshDist = refreshView.getMeasuredHeight();
		pullUpY = 0;
		// The offset jumps straight to the header height with no slide: a 60-pixel header gives
		// pullDownY 60, so onLayout puts the header at 0..60 and the content from 60.
		pullDownY = refreshDist;
		changeState(REFRESHING);
		requestLayout();
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	/**
	 * 刷新结束。页面在上拉加载结束后也调用它，所以加载中时按加载结束处理。
	 * @param refreshResult SUCCEED 为成功，其他值为失败
	 */
	public void refreshFinish(int refreshResult) {
		// LOADING is checked first, so pages that end both actions through this method still end a
		// load.
		if (state == LOADING) {
			loadmoreFinish(refreshResult);
			return;
		}
		if (state != REFRESHING) {
			return;
		}
		refreshingView.clearAnimation();
		refreshingView.setVisibility(View.GONE);
		refreshStateImageView.setVisibility(View.VISIBLE);
		if (refreshResult == SUCCEED) {
			refreshStateTextView.setText(R.string.refresh_succeed);
			refreshStateImageView.setImageResource(R.drawable.pulltorefreshsucceed);
		} else {
			refreshStateTextView.setText(R.string.refresh_fail);
			refreshStateImageView.setImageResource(R.drawable.pulltorefreshfailed);
		}
		changeState(DONE);
		// 结果停留一秒后收起
		handler.removeCallbacks(hideStep);
		handler.postDelayed(hideStep, 1000);
	}

	/**
	 * 加载结束。
	 * @param refreshResult SUCCEED 为成功，其他值为失败
	 */
	public void loadmoreFinish(int refreshResult) {
		if (state != LOADING) {
			return;
		}
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		loadStateImageView.setVisibility(View.VISIBLE);
		if (refreshResult == SUCCEED) {
			loadStateTextView.setText(R.string.load_succeed);
			loadStateImageView.setImageResource(R.drawable.pulltoloadsucceed);
		} else {
			loadStateTextView.setText(R.string.load_fail);
			loadStateImageView.setImageResource(R.drawable.pulltoloadfailed);
		}
		changeState(DONE);
		handler.removeCallbacks(hideStep);
		handler.postDelayed(hideStep, 1000);
	}

	// 头、尾逐步回到目标位置：刷新中停在头的高度，加载中停在尾的高度，否则收起
	private final Runnable hideStep = new Runnable() {
		@Override
		public void run() {
			// Each step moves a quarter of the remaining offset, at least 8 pixels, so the motion
			// eases out: pullDownY 100 moves 25 to 75, then 18.75 to 56.25, and near the end 8 per
			// step.
			float speed = Math.max(8, (pullDownY - pullUpY) / 4);
			boolean arrived;
			if (pullDownY > 0) {
				// A header that is refreshing and untouched parks at its full height; otherwise it
				// collapses to 0, and an offset already below the target snaps straight to it.
				float target = (state == REFRESHING && !isTouch) ? refreshDist : 0;
				pullDownY = pullDownY > target ? Math.max(target, pullDownY - speed) : target;
				arrived = pullDownY == target;
			} else if (pullUpY < 0) {
				float target = (state == LOADING && !isTouch) ? -loadmoreDist : 0;
				pullUpY = pullUpY < target ? Math.min(target, pullUpY + speed) : target;
				arrived = pullUpY == target;
			} else {
				arrived = true;
			}
			requestLayout();
			if (!arrived) {
				handler.postDelayed(this, 10);
			} else if (pullDownY == 0 && pullUpY == 0 && state != REFRESHING && state != LOADING) {
				changeState(INIT);
			}
		}
	};

	private void hide() {
		handler.removeCallbacks(hideStep);
		handler.post(hideStep);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Pullable pullable = pullableView instanceof Pullable ? (Pullable) pullableView : null;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			handler.removeCallbacks(hideStep);
			canPullDown = true;
			canPullUp = true;
			isTouch = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving 40 pixels down adds 20 to pullDownY.
			float dy = (ev.getY() - lastY) / 2; // 拉动比手指移动慢一半
			lastY = ev.getY();
			if (pullable == null) {
				break;
			}
			// An open header keeps taking movement; a new pull down needs the content at its top,
			// no footer open and no load running. Pushing back to zero blocks pulling down for the
			// rest of the gesture, so the same motion can become an upward pull.
			if (pullDownY > 0 || (canPullDown && state != LOADING && pullUpY == 0 && pullable.canPullDown())) {
				pullDownY = Math.max(0, pullDownY + dy);
				if (pullDownY == 0) {
					canPullDown = false;
					canPullUp = true;
				}
			} else if (pullUpY < 0 || (canPullUp && state != REFRESHING && pullable.canPullUp())) {
				pullUpY = Math.min(0, pullUpY + dy);
				if (pullUpY == 0) {
					canPullDown = true;
					canPullUp = false;
				}
			} else {
				break;
			}
			// During REFRESHING, LOADING or DONE, dragging moves the views but never changes the
			// state.
			if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
				int to = INIT;
				// With a 60-pixel header, pullDownY 59 stays INIT and 60 becomes
				// RELEASE_TO_REFRESH; dropping back below disarms it.
				if (pullDownY > 0 && pullDownY >= refreshDist) {
					to = RELEASE_TO_REFRESH;
				} else if (pullUpY < 0 && -pullUpY >= loadmoreDist) {
					to = RELEASE_TO_LOAD;
				}
				if (to != state) {
					changeState(to);
				}
			}
			requestLayout();
			if (pullDownY > 8 || pullUpY < -8) {
				// 拉动时不让内容视图滚动或响应点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			hide();
			break;
		default:
			break;
		}
		// The content still sees every event, and returning true keeps this layout receiving the
		// rest of the gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (refreshView == null || pullableView == null) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		refreshDist = refreshView.getMeasuredHeight();
		loadmoreDist = loadmoreView.getMeasuredHeight();
		// In the flows shown only one offset is nonzero at a time, so their sum is the shift:
		// positive moves everything down, negative moves it up.
		int offset = (int) (pullDownY + pullUpY);
		int contentHeight = pullableView.getMeasuredHeight();
		// The header sits just above the content and the footer just below it, both off screen at
		// offset 0; offset 30 with a 60-pixel header places it at -30..30.
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(),
				refreshView.getMeasuredWidth(), offset);
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + contentHeight);
		loadmoreView.layout(0, offset + contentHeight, loadmoreView.getMeasuredWidth(),
				offset + contentHeight + loadmoreView.getMeasuredHeight());
	}
}
