/*
 * Reads the photo from SharedState.imageBitmap, which must be set before this screen starts or
 * onCreate fails on null. It cuts the square once in onCreate and keeps it in a field. Done puts
 * that same Bitmap object into both SharedState.selectedBitmap and croppedBitmap, then opens
 * Editscreen.
 */
package com.midevex.selfieanimator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * Shows the picked photo cut to its largest centred square; Done hands the square on to
 * Editscreen.
 */
public class CropImageActivity extends AppCompatActivity {

    Bitmap squareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar11);
        toolbar.setTitle("Crop");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        Bitmap photo = SharedState.imageBitmap;
        int side = Math.min(photo.getWidth(), photo.getHeight());
        // For a 400 by 200 photo, side is 200, the x offset is (400 - 200) / 2 = 100 and the y
        // offset is 0, which keeps the middle 200 by 200.
        squareBitmap = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
        ((ImageView) findViewById(R.id.cropimageview)).setImageBitmap(squareBitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This inflates the editor's menu, whose action_done item is the one handled below.
        getMenuInflater().inflate(R.menu.editscreen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            // Both fields point to one Bitmap, so any later change made through one is seen
            // through the other.
            SharedState.selectedBitmap = squareBitmap;
            SharedState.croppedBitmap = squareBitmap;
            startActivity(new Intent(this, Editscreen.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
