/*
 * Expandable list that watches each touch gesture to tell a leftward swipe from a tap. ACTION_DOWN
 * records the start point, and each ACTION_MOVE recomputes the offset and decides whether the
 * gesture is a swipe. ACTION_UP calls the swipe listener for a swipe or the item click listener
 * otherwise, then clears all gesture state through reset. The base list still handles every event.
 */
package com.example.hssuper.myListview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

public class CustomExpandableListview extends ExpandableListView {

    private static String TAG = "HistoryExpandableListView";

    /**
     * -1 marks a coordinate not yet recorded for the current gesture; reset restores it.
     */
    private float beginX = -1;
    private float beginY = -1;

    private float endX = -1;
    private float endY = -1;

    /**
     * slideX keeps its sign, negative for leftward movement, while slideY is an absolute distance.
     */
    private float slideX = -1;
    private float slideY = -1;

    /**
     * Only reset writes the positions, and parent and v are never assigned in this class, so
     * unless other code sets them the swipe listener receives null and -1.
     */
    CustomExpandableListview parent;
    View v;

    int groupPosition = -1;
    int childPosition = -1;
    long id = -1;

    /**
     * Set from the latest move only, so a swipe that drifts back before release counts as a tap.
     */
    private boolean slide = false;


    public CustomExpandableListview(Context context) {
        super(context);
    }

    public CustomExpandableListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beginX = ev.getX(0);
                beginY = ev.getY(0);
                Log.v(TAG, "MotionEvent.ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                // A gesture with no move leaves slide false, so a plain tap reaches the item click
                // listener with end and slide values still -1.
                if (slide && expandableListViewListener != null) {
                    expandableListViewListener.onChildClick(parent, v, groupPosition, childPosition, id, beginX, beginY, endX, endY, slideX, slideY);
                } else if (!slide && childItemClickListener != null) {
                    childItemClickListener.itemclick(beginX, beginY, endX, endY, slideX, slideY);
                }
                reset();
                Log.v(TAG, "MotionEvent.ACTION_UP");
                break;
            case MotionEvent.ACTION_MOVE:
                // Reads the last pointer, so with several fingers down the offset runs from the
                // first finger's start to another finger.
                endX = ev.getX(ev.getPointerCount() - 1);
                endY = ev.getY(ev.getPointerCount() - 1);
                slideX = endX - beginX;
                slideY = Math.abs(endY - beginY);
                // Example: beginX 300 and endX 150 give slideX -150, which with a vertical drift
                // of 10 is a swipe. A slideX of -80 or a drift of 40 is not.
                if (slideX < -100 && slideY < 30) {
                    slide = true;
                } else {
                    slide = false;
                }
                Log.v(TAG, "MotionEvent.ACTION_MOVE");
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken over by a parent ends without a release, so no listener is called.
                reset();
                break;
        }
        // Every event is also passed to the base list so scrolling, expanding and its own clicks
        // keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * Public so callers can clear a gesture themselves; parent and v are left unchanged.
     */
    public void reset() {
        slide = false;
        beginX = -1;
        beginY = -1;

        endX = -1;
        endY = -1;

        slideX = -1;
        slideY = -1;

        groupPosition = -1;
        childPosition = -1;
        id = -1;
    }

    private ExpandableListViewListener expandableListViewListener;
    private ChildItemClickListener childItemClickListener;

    public void setChildItemClickListener(ChildItemClickListener childItemClickListener) {
        this.childItemClickListener = childItemClickListener;
    }

    public void setExpandableListViewDeleteListener(ExpandableListViewListener expandableListViewListener) {
        this.expandableListViewListener = expandableListViewListener;
    }


    public static interface ChildItemClickListener {
        void itemclick(float beginX, float beginY, float endX, float endY, float slideX, float slideY);
    }

    public static interface ExpandableListViewListener {

        /**
         * onTouchEvent ignores the returned value.
         */
        boolean onChildClick(CustomExpandableListview parent, View v, int groupPosition,
                             int childPosition, long id, float beginX, float beginY, float endX, float endY, float slideX, float slideY);
    }

    @Override
    public long getSelectedPosition() {
        return super.getSelectedPosition();
    }
}
