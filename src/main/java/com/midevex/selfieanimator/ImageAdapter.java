/*
 * Supplies the editor's effect cells from two parallel inputs: an array of drawable ids and a list
 * of names. The count comes from the icon array, so names needs at least as many entries, or
 * getView and getItem throw IndexOutOfBoundsException. Each call builds a new cell and ignores
 * convertView. No size is set on the cell, so its parent decides it.
 */
package com.midevex.selfieanimator;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The editor's effect cells: each effect's icon with its name under it.
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private int[] icons;
    private ArrayList<String> names;

    public ImageAdapter(Context context, int[] icons, ArrayList<String> names) {
        this.context = context;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the effect's name, not its icon id.
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(icons[position]);
        // A height of 0 with weight 1 lets the icon fill whatever height the name text leaves.
        cell.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView name = new TextView(context);
        name.setText(names.get(position));
        name.setTextColor(Color.DKGRAY);
        name.setGravity(Gravity.CENTER);
        cell.addView(name);
        return cell;
    }
}
