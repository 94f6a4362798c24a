/*
 * Holds one horizontal LinearLayout as its only scroll child. The whole row is rebuilt whenever
 * the adapter, the column width or the row height changes, so those setters can be called in any
 * order. The listener field is read only when a cell is tapped, so it can be set before or after
 * the adapter. Each cell is made with a null convertView and gets its own click listener that
 * carries its position.
 */
package com.midevex.selfieanimator.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A one-row grid: one cell per adapter item, each columnWidth by rowHeight, scrolling sideways.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

    private final LinearLayout row;
    private ListAdapter adapter;
    /**
     * Both sizes stay WRAP_CONTENT until set; setColumnWidth and setRowHeight take pixels or a
     * LayoutParams constant.
     */
    private int columnWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int rowHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    private OnItemClickListener onItemClickListener;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        fillRow();
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        fillRow();
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        fillRow();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void fillRow() {
        // Clearing first keeps repeated rebuilds from stacking cells; with no adapter the row
        // simply stays empty.
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of i is needed for the click listener to capture each cell's own
            // position.
            final int position = i;
            View cell = adapter.getView(i, null, row);
            cell.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, rowHeight));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The id comes from the adapter's getItemId, which in AppIconAdapter and
                        // ImageAdapter is just the position.
                        onItemClickListener.onItemClick(TwoWayGridView.this, view, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(cell);
        }
    }
}
