package com.midevex.selfieanimator;

import android.graphics.Bitmap;
import android.net.Uri;

import com.midevex.selfieanimator.util.AppEntry;

import java.util.ArrayList;

/**
 * Static state that the screens hand on to each other.
 */
public class SharedState {

    // The photo as picked or captured, and its square cut from CropImageActivity.
    public static Uri imageUri;
    public static Bitmap imageBitmap;
    public static Bitmap selectedBitmap;
    public static Bitmap croppedBitmap;

    // Packages installed on the device, and the feed's apps that are not among them.
    public static ArrayList<String> installedPackages = new ArrayList<>();
    public static ArrayList<AppEntry> moreApps = new ArrayList<>();

    // The effect's placement in the editor's view, as MyView2.sendvalues publishes it.
    public static float posX, posY;
    public static float width, height;
    public static float rotationDegrees;
    public static float scaleWidth, scaleHeight;
    public static float overlayX, overlayY;

    // The folders and files of the GIF stages.
    public static String effectFramesDir;
    public static String baseImagePath;
    public static String scaledFramesDir;
    public static String overlayFramesDir;
    public static String gifOutputDir;
    public static String gifPath;
}
