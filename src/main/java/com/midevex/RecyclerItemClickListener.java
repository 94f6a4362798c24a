/*
 * Turns touches on a RecyclerView into per-item callbacks. The list hands every touch to
 * onInterceptTouchEvent first. That method feeds the GestureDetector and calls onClick when the
 * detector reports a finished single tap over a child. Long presses are reported from inside the
 * detector's listener, which looks up the child under the press on its own. The listener never
 * claims a touch, so the RecyclerView still scrolls and its children still get their events.
 */
package com.midevex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a RecyclerView's child into onClick with its adapter position, and a long press
 * into onLongClick.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickCallback {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private final OnItemClickCallback callback;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report true on the up event of
                // a tap, and that is the only case in which onInterceptTouchEvent calls onClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1), for example
                    // for a child that is leaving the list, so callbacks get -1 as well as real
                    // positions.
                    RecyclerItemClickListener.this.callback.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Because && stops early, an event over a gap between children never reaches the detector
        // at all.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            callback.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false leaves the gesture with the RecyclerView, so the empty onTouchEvent
        // below is never called for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
