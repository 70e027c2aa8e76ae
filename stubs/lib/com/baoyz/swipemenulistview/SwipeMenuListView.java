/**
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a ListView whose rows get a menu
 * of buttons on their right. A swipe to the left on a row opens that row's menu (built by the
 * SwipeMenuCreator for the adapter's getItemViewType(position)), a swipe to the right closes it.
 * Tapping a button calls performMenuItemClick(position, index), which tells the
 * OnMenuItemClickListener and closes the menu when the listener returns false.
 * The adapter given to setAdapter is wrapped (getAdapter() returns the wrapper, a
 * WrapperListAdapter); the app's row view sits left of the menu buttons.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** Returns false to close the menu, true to keep it open. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private int openPosition = INVALID_POSITION;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * Chooses menu item index of the row at adapter position: the listener gets the row's menu;
	 * when it returns false the menu closes. The menu buttons call this.
	 */
	public void performMenuItemClick(int position, int index) {
		boolean keepOpen = false;
		if (onMenuItemClickListener != null) {
			keepOpen = onMenuItemClickListener.onMenuItemClick(position, createMenu(position), index);
		}
		if (!keepOpen) {
			setOpenPosition(INVALID_POSITION);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(dx) > 2 * slop && Math.abs(dx) > Math.abs(dy)) {
				int position = downPosition == INVALID_POSITION ? INVALID_POSITION : downPosition - getHeaderViewsCount();
				if (dx < 0 && position >= 0 && menuCreator != null && position < wrapped().getCount()) {
					setOpenPosition(position);
				} else if (dx > 0) {
					setOpenPosition(INVALID_POSITION);
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private SwipeMenu createMenu(int position) {
		SwipeMenu menu = new SwipeMenu(getContext());
		ListAdapter adapter = wrapped();
		if (adapter != null && position >= 0 && position < adapter.getCount()) {
			menu.setViewType(adapter.getItemViewType(position));
		}
		if (menuCreator != null) {
			menuCreator.create(menu);
		}
		return menu;
	}

	private ListAdapter wrapped() {
		ListAdapter adapter = getAdapter();
		while (adapter instanceof WrapperListAdapter && !(adapter instanceof MenuAdapter)) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof MenuAdapter ? ((MenuAdapter) adapter).inner : adapter;
	}

	/** Opens the menu of the row at this adapter position (closing any other), or closes all. */
	private void setOpenPosition(int position) {
		openPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RowLayout) {
				RowLayout row = (RowLayout) child;
				row.showMenu(row.position == openPosition);
			}
		}
	}

	/** One row: the app's view, then the menu buttons (hidden unless the menu is open). */
	private final class RowLayout extends LinearLayout {
		final LinearLayout menuView;
		View content;
		int position;

		RowLayout(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			menuView = new LinearLayout(context);
			menuView.setOrientation(HORIZONTAL);
			menuView.setVisibility(GONE);
			addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		void setContent(View view) {
			if (view != content) {
				if (content != null) {
					removeView(content);
				}
				ViewGroup.LayoutParams old = view.getLayoutParams();
				int height = old != null ? old.height : ViewGroup.LayoutParams.WRAP_CONTENT;
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				addView(view, 0, new LinearLayout.LayoutParams(0, height, 1f));
				content = view;
			}
		}

		void setMenu(SwipeMenu menu) {
			menuView.removeAllViews();
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				TextView button = new TextView(menu.getContext());
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				if (item.getTitleSize() > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				button.setTextColor(item.getTitleColor());
				if (item.getBackground() != null) {
					button.setBackground(item.getBackground());
				}
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						performMenuItemClick(position, index);
					}
				});
				int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
				menuView.addView(button, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}

		void showMenu(boolean show) {
			menuView.setVisibility(show ? VISIBLE : GONE);
		}
	}

	/** Wraps the app's adapter so that each row view also carries its swipe menu. */
	private final class MenuAdapter implements WrapperListAdapter {
		final ListAdapter inner;

		MenuAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return inner;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
			row.setContent(inner.getView(position, row.content, parent));
			row.position = position;
			row.setMenu(createMenu(position));
			row.showMenu(position == openPosition);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return inner.isEmpty();
		}
	}
}
