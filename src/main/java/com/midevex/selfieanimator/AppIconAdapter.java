/*
 * Builds the share screen's grid tiles from a list of AppInfo. Every getView call creates a new
 * vertical tile and ignores convertView. The tile is sized from the width and height given to the
 * constructor. Its colour comes from searching Sharescreen.appNames for the first entry that is a
 * case-insensitive prefix of the app's name, then using the string at the same index in
 * Sharescreen.appColors. The two lists must therefore stay index-aligned, and each colour must be
 * a string Color.parseColor accepts.
 */
package com.midevex.selfieanimator;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midevex.selfieanimator.gallery.AppInfo;

import java.util.ArrayList;

/**
 * The share screen's tiles: each app's icon and name on the colour that Sharescreen.appColors
 * gives the appNames entry its name starts with.
 */
public class AppIconAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppInfo> apps;
    private int tileWidth, tileHeight;

    public AppIconAdapter(Context context, ArrayList<AppInfo> apps, int width, int height) {
        this.context = context;
        this.apps = apps;
        // five tiles in one row, a third of the given height
        this.tileWidth = width / 5;
        // For example, a width of 1080 and a height of 900 give 216 by 300 tiles; integer division
        // drops any remainder.
        this.tileHeight = height / 3;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfo app = apps.get(position);
        LinearLayout tile = new LinearLayout(context);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER);
        tile.setLayoutParams(new AbsListView.LayoutParams(tileWidth, tileHeight));
        // The first match wins, so if appNames holds "ab" before "abc", an app named "abcd" takes
        // the colour for "ab". A name matching no entry keeps the default background.
        for (int i = 0; i < Sharescreen.appNames.size(); i++) {
            if (app.getAppName().toLowerCase().startsWith(Sharescreen.appNames.get(i).toLowerCase())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                tile.setBackgroundColor(Color.parseColor(Sharescreen.appColors.get(i)));
                break;
            }
        }
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(app.getIcon());
        // A height of 0 with weight 1 gives the icon all the height the single-line name leaves.
        tile.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView name = new TextView(context);
        name.setText(app.getAppName());
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        tile.addView(name);
        return tile;
    }
}
