/*
 * Base for adapter-fed views that scroll sideways. It adds only the click callback type, which
 * gets the parent, the tapped cell, its position and the adapter's id for it. The two-argument
 * constructor is the one layout inflation calls.
 */
package com.midevex.selfieanimator.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A view whose cells come from an adapter, scrolling sideways.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
