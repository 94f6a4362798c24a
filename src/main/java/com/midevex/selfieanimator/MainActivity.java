/*
 * Runs the app's start screen. On create it records whether the device is online, lists the
 * installed non-system packages and, when online, loads a banner ad and chains Volley requests for
 * XML app feeds that fill the exit-dialog list and a list in SharedState. It then prepares the
 * effect frames. If the zip folder under the external data directory already exists, it extracts
 * zip8.zip and decodes its PNGs on the UI thread; otherwise UnzipAndLoadTask first copies every
 * bundled zip from the assets and then does the same extraction. setupViews builds the preview,
 * showing either the last saved cropped image with its frames or a default background with the
 * bundled frames, and restores overlay placement from shared preferences. The start button opens a
 * camera or gallery chooser, and the chosen bitmap reaches CropImageActivity through static fields
 * in SharedState. Much of the state sits in static fields that other screens read and reset.
 */
package com.midevex.selfieanimator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midevex.selfieanimator.util.AppEntry;
import com.midevex.selfieanimator.util.ConnectionDetector;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MainActivity extends AppCompatActivity {
    /**
     * Set by downloadZip to the zipfiles folder under the external Android/data folder for this
     * package.
     */
    static File zipDir;
    Toolbar toolbar;
    /**
     * Entries shown in the exit dialog, filled by the first feed response (stage 0); the dialog
     * uses them only when there are at least four.
     */
    public static ArrayList<AppEntry> apps = new ArrayList<>();
    public static boolean showSavedPlacement = false;
    public static List<AppEntry> allApps = new ArrayList<>();
    public static boolean appsLoaded = false;
    public static boolean shareScreenOpen = false;
    /**
     * Camera output file, assigned at the end of setupViews; the camera writes to it and
     * onActivityResult reads it back, so it must be set before the chooser is used.
     */
    public static File photoFile;
    static boolean unusedFlagG = false;
    static int frameX;
    /**
     * Read once in onCreate and never refreshed; it decides whether ads load, whether feeds are
     * requested, whether back shows the exit dialog, and whether the menu links open.
     */
    static Boolean isOnline = false;
    static boolean showingSaved = false;
    /**
     * Frames decoded from the unzippedfiles2 folder, which holds the contents of zip8.zip; they
     * are copied into frameBitmaps for the default preview.
     */
    static ArrayList<Bitmap> assetBitmaps = new ArrayList<>();
    static int screenWidth;
    static int screenHeight;
    /**
     * Frames handed to the preview view: either the frames of the saved effect
     * (loadUnzippedBitmaps) or a copy of assetBitmaps.
     */
    static ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    /**
     * Holds this activity. It is assigned first thing in onCreate, so the static helpers that use
     * it, such as getInstalledApps, only work after that point.
     */
    static Context context;
    static int pendingCount;
    static int frameY;

    static String appListUrl = "http://apps.example/highapps.xml";
    /**
     * Selects what definedRequestsQueue does with the next feed response; initviews resets it to 0
     * before the first request.
     */
    static int xmlRequestStage = 0;
    int cameraRequestCode = 121;
    int galleryRequestCode = 212;
    int loadedCount = 0;
    private final int retryLimit = 0;
    Gifplayview gifView;
    View.OnClickListener gifClickListener;
    String zipFileName;
    TextView captionText;
    Button startButton;
    Typeface captionFont;
    /**
     * The order fixes each zip's index, and downloadZip names the copy of index i zip<i>.zip in
     * the zipfiles folder.
     */
    ArrayList<String> assetZipNames = new ArrayList<>();
    RelativeLayout gifLayout, buttonLayout, gifTextLayout;
    int appCount = 0;
    public boolean hasSavedState;
    /**
     * Private preferences file named after the package; it holds the saved-state flag and the
     * overlay geometry.
     */
    SharedPreferences prefs;
    Bitmap currentBitmap;
    private String secondAppListUrl = "http://apps.example/pf2.xml";
    /**
     * Files found in the croppedimages folder; the first one becomes the preview's base image when
     * a saved state exists.
     */
    File[] savedImageFiles;
    private int dialogWidth, dialogHeight;
    Handler handler = new Handler();


    // the exit dialog; the ffmpeg install task has its own progress dialog
    private Dialog dialog1;
    private ConnectionDetector connectivity;

    /**
     * Returns the text of the first child node of the first descendant with the given tag. If an
     * app element lacks the tag, item(0) yields null and this throws, and the catch in onResponse
     * then discards the whole response, which also stops the request chain.
     */
    static private String getElementText(String tag, Element e) {
        return e.getElementsByTagName(tag).item(0).getChildNodes().item(0).getNodeValue();
    }

    /**
     * Collects the package names of all installed packages that are not flagged as system apps. It
     * uses the static context, so it must run after onCreate has assigned it.
     */
    public static ArrayList<String> getInstalledApps() {
        ArrayList<String> appUrls = new ArrayList<>();
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (!isSystemPackage(p)) {
                String appUrl = p.packageName;
                appUrls.add(appUrl);
            }
        }
        return appUrls;
    }

    /**
     * Tests the FLAG_SYSTEM bit, which has the value 1; for example, flags of 0x81 give 0x81 & 1 =
     * 1, so the package counts as a system package.
     */
    public static boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static ArrayList<AppEntry> loadUndowloadedApp(ArrayList<AppEntry> allapps) {
        ArrayList<AppEntry> out = new ArrayList<>();
        if (allapps.size() > 0) {
            for (int i = 0; i < allapps.size(); i++) {
                String aString = allapps.get(i).getAppUrl();
                String[] parts = aString.split("=");
                Log.e("info ", "URl==>" + parts[1]);
                if (!SharedState.installedPackages.contains(parts[1])) {
                    out.add(allapps.get(i));
                }
            }
        }
        return out;
    }

    /**
     * Informs the user that there is no connection; both buttons only dismiss the dialog.
     */
    public void No_Internet_Dialouge() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

        // Setting Dialog Message
        builder.setMessage("No Internet Connection please try again later");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        AlertDialog alert = builder.create();
        builder.show();

    }

    /**
     * Extracts every file entry of the zip at zipname straight into location and keeps only each
     * entry's file name. For example, "set/frame01.png" becomes location/frame01.png, so entries
     * with the same name in different folders overwrite one another. Directory entries are
     * skipped. An IOException is printed and extraction stops at that point.
     */
    public boolean Unzipfile(String f, String zipname, String location) {
        int size;
        byte[] buffer = new byte[1024];

        try {
            File f1 = new File(location);
            if (!f1.exists()) {
                // mkdir creates only the last path segment, so the parent of location must already
                // exist.
                f1.mkdir();
            }

            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipname));
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {

                String path = ze.getName();
                if (ze.isDirectory()) {
                    continue;

                } else {

                    System.out.println("origin file: " + path);
                    String fname = new File(path).getName();
                    File fmd = new File(location + File.separator + fname);
                    System.out.println("file unzip : " + fmd.getAbsoluteFile());
                    new File(fmd.getParent()).mkdirs();


                    FileOutputStream fout = new FileOutputStream(fmd);

                    // ZipInputStream.read returns -1 at the end of the current entry, which ends
                    // the copy for that entry before getNextEntry moves on.
                    while ((size = zin.read(buffer)) > 0) {
                        fout.write(buffer, 0, size);
                    }

                    fout.close();

                }

            }
            zin.closeEntry();
            zin.close();
            System.out.println("Done");
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns true only if write access to external storage is already granted. Otherwise it asks
     * for it with request code 0 and returns false at once, without waiting; the answer arrives
     * later in onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
            return false;
        }

    }

    AlertDialog.Builder cameraDialogBuilder;

    /**
     * Builds and shows the camera/gallery chooser. Its sizes come from screenWidth, which
     * setupViews sets. With a width of 1080 px, each option is 360 px high, the icons are 180 px
     * and the close icon is 67 px (1080 / 16 = 67.5, truncated).
     */
    public void createdialog() {
        cameraDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = factory.inflate(R.layout.opencaremagarllerylayout1, null);
        cameraDialogBuilder.setView(dialogView);
        LinearLayout OpenCamera = (LinearLayout) dialogView.findViewById(R.id.OpenCamera);
        OpenCamera.getLayoutParams().height = screenWidth / 3;
        LinearLayout OpenGallery = (LinearLayout) dialogView.findViewById(R.id.OpenGallery);
        OpenGallery.getLayoutParams().height = screenWidth / 3;
        ImageView cameraimg = (ImageView) dialogView.findViewById(R.id.cameraimg);
        cameraimg.getLayoutParams().width = screenWidth / 6;
        cameraimg.getLayoutParams().height = screenWidth / 6;
        ImageView galleryimg = (ImageView) dialogView.findViewById(R.id.galleryimg);
        galleryimg.getLayoutParams().width = screenWidth / 6;
        ImageView cancelimgview = (ImageView) dialogView.findViewById(R.id.cancelimagegall);
        cancelimgview.getLayoutParams().width = screenWidth / 16;
        cancelimgview.getLayoutParams().height = screenWidth / 16;
        cancelimgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cameraChooser.dismiss();

            }
        });

        galleryimg.getLayoutParams().height = screenWidth / 6;
        cameraChooser = cameraDialogBuilder.create();
        // Touches outside the dialog do not close it; the chooser closes only through the close
        // icon, an option or back.
        cameraChooser.setCanceledOnTouchOutside(false);

        cameraChooser.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cameraChooser.show();
        // Listeners are attached after show(); the inflated views stay the same objects, so they
        // still take effect.
        OpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraChooser.dismiss();
                // The camera writes into photoFile through this Uri; launchCamera converts it into
                // a content Uri on newer releases.
                cameraUri = Uri.fromFile(photoFile);
                launchCamera();
            }
        });
        OpenGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraChooser.dismiss();
                // The picked image comes back to onActivityResult under galleryRequestCode.
                startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequestCode);

            }
        });
    }

    /**
     * Builds the exit dialog, sized from the current display. For 1080x1920, dialogWidth = 1080 -
     * 108 = 972 and dialogHeight = 1920 - 80 = 1840. The main block is then (int)(1840 / 1.3) =
     * 1415 px high, and the second block is 184 + (int)(153 * 4.5) = 184 + 688 = 872 px. Each icon
     * is 972 / 3 - 20 = 304 px square.
     */
    public void exit() {
        dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.exit_layout1);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        dialogWidth = screenWidth - (screenWidth / 10);
        dialogHeight = screenHeight - (screenHeight / 24);
        LinearLayout ExitLayout = (LinearLayout) dialog1.findViewById(R.id.exitlinear);
        ExitLayout.getLayoutParams().height = (int) (dialogHeight / 1.3);
        LinearLayout LinearSecond = (LinearLayout) dialog1.findViewById(R.id.linear442);
        LinearSecond.getLayoutParams().width = dialogWidth;
        LinearSecond.getLayoutParams().height = (dialogHeight / 10) + (int) (dialogHeight / 12 * 4.5);
        LinearLayout LinearThird = (LinearLayout) dialog1.findViewById(R.id.linear22);
        LinearThird.getLayoutParams().width = dialogWidth;
        LinearThird.getLayoutParams().height = ((dialogHeight / 12) * 6);
        RelativeLayout real12 = (RelativeLayout) dialog1.findViewById(R.id.real12);
        real12.getLayoutParams().width = dialogWidth;
        real12.getLayoutParams().height = (int) (1.8 * (dialogHeight / 15));

        RelativeLayout real22 = (RelativeLayout) dialog1.findViewById(R.id.real22);
        real22.getLayoutParams().width = dialogWidth;
        real22.getLayoutParams().height = (int) (1.5 * (dialogHeight / 15));


        View v1 = dialog1.findViewById(R.id.view2);
        v1.getLayoutParams().width = dialogWidth;
        v1.getLayoutParams().height = dialogHeight / 11;
        ImageView img1 = (ImageView) dialog1.findViewById(R.id.firstImage);
        img1.getLayoutParams().width = (dialogWidth / 3) - 20;
        img1.getLayoutParams().height = (dialogWidth / 3) - 20;
        ImageView img2 = (ImageView) dialog1.findViewById(R.id.secondImage);
        img2.getLayoutParams().width = (dialogWidth / 3) - 20;
        img2.getLayoutParams().height = (dialogWidth / 3) - 20;
        ImageView img3 = (ImageView) dialog1.findViewById(R.id.thirdImage);
        img3.getLayoutParams().width = (dialogWidth / 3) - 20;
        img3.getLayoutParams().height = (dialogWidth / 3) - 20;
        ImageView img4 = (ImageView) dialog1.findViewById(R.id.fourthImage);
        img4.getLayoutParams().width = (dialogWidth / 3) - 20;
        img4.getLayoutParams().height = (dialogWidth / 3) - 20;
        Button exitimg = (Button) dialog1.findViewById(R.id.exitImage);
        exitimg.getLayoutParams().width = dialogWidth / 4;
        exitimg.getLayoutParams().height = dialogWidth / 6;
        Button cancelimg = (Button) dialog1.findViewById(R.id.cancelImage);
        cancelimg.getLayoutParams().width = dialogWidth / 4;
        cancelimg.getLayoutParams().height = dialogWidth / 6;
        // scaleAnimation is created in setupViews, and the exit dialog reuses that same pulsing
        // animation on all four icons.
        img1.startAnimation(scaleAnimation);
        img2.startAnimation(scaleAnimation);
        img3.startAnimation(scaleAnimation);
        img4.startAnimation(scaleAnimation);


        TextView text1 = (TextView) dialog1.findViewById(R.id.firstText);
        TextView text2 = (TextView) dialog1.findViewById(R.id.secondText);
        TextView text3 = (TextView) dialog1.findViewById(R.id.thirdText);
        TextView text4 = (TextView) dialog1.findViewById(R.id.fourthText);
        // Names and icons are filled only when there are at least four entries; with fewer, the
        // layout's own content stays in place.
        if (apps != null) {
            if (apps.size() >= 4) {
                text1.setText(apps.get(0).getAppName());
                text2.setText(apps.get(1).getAppName());
                text3.setText(apps.get(2).getAppName());
                text4.setText(apps.get(3).getAppName());
            }
        }


        if (apps != null) {
            if (apps.size() >= 4) {
                // Glide shows ic_stub while an icon loads and the launcher icon if loading fails.
                Glide.with(getApplicationContext())
                        .load(apps.get(0).getImgUrl().toString())
                        .placeholder(R.drawable.ic_stub)
                        .error(R.drawable.ic_launcher).into(img1);

                Glide.with(getApplicationContext())
                        .load(apps.get(1).getImgUrl().toString())
                        .placeholder(R.drawable.ic_stub)
                        .error(R.drawable.ic_launcher).into(img2);

                Glide.with(getApplicationContext())
                        .load(apps.get(2).getImgUrl().toString())
                        .placeholder(R.drawable.ic_stub)
                        .error(R.drawable.ic_launcher).into(img3);

                Glide.with(getApplicationContext())
                        .load(apps.get(3).getImgUrl().toString())
                        .placeholder(R.drawable.ic_stub)
                        .error(R.drawable.ic_launcher).into(img4);
                img1.startAnimation(scaleAnimation);
                img2.startAnimation(scaleAnimation);
                img3.startAnimation(scaleAnimation);
                img4.startAnimation(scaleAnimation);
            }
        }
        // Taps open an entry's URL only when the app was online at start and four entries exist;
        // otherwise the icons have no listener.
        if (isOnline) {
            if (apps != null) {
                if (apps.size() >= 4) {

                    img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (apps != null) {
                                if (apps.size() >= 1) {
                                    Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(0).getAppUrl()));
                                    startActivity(launchIntent);
                                }
                            }

                        }
                    });
                    img2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (apps != null) {
                                if (apps.size() >= 2) {
                                    Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(1).getAppUrl()));
                                    startActivity(launchIntent);
                                }
                            }
                        }
                    });
                    img3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (apps != null) {
                                if (apps.size() >= 3) {
                                    Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(2).getAppUrl()));
                                    startActivity(launchIntent);
                                }
                            }
                        }
                    });
                    img4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (apps != null) {
                                if (apps.size() >= 4) {
                                    Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(3).getAppUrl()));
                                    startActivity(launchIntent);
                                }
                            }
                        }
                    });
                }
            }
        }

        cancelimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        exitimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog1.dismiss();

                finish();
            }
        });

        // Back does not close this dialog, so it can only be left through cancel or exit.
        dialog1.setCancelable(false);
        dialog1.show();
    }

    AlertDialog cameraChooser;

    /**
     * Sets up the screen in a fixed order: permission request, installed packages, ads and feeds,
     * then the effect zips. The permission request is asynchronous, so the storage work below
     * starts before the user has answered.
     */
    public void initviews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }
        // This must be filled before any feed response arrives, because loadUndowloadedApp filters
        // against it.
        SharedState.installedPackages = getInstalledApps();
        if (isOnline) {
            loadAd();
            loadedCount = 0;
            xmlRequestStage = 0;
            // The lists are emptied here so that a new feed chain does not add entries on top of
            // an earlier one.
            apps = new ArrayList<>();
            SharedState.moreApps.clear();
            SharedState.moreApps = new ArrayList<>();

            // Starts the feed chain at stage 0; each later request is issued from
            // definedRequestsQueue.
            xmlParsingUsingVolley(secondAppListUrl);

        }

        // Index 8 of this list is zips/heartparticles.zip, which becomes zip8.zip, the archive
        // extracted for the default frames.
        assetZipNames.add("zips/devileyes.zip");
        assetZipNames.add("zips/girleyes.zip");
        assetZipNames.add("zips/scaryeyes.zip");
        assetZipNames.add("zips/girlhair.zip");
        assetZipNames.add("zips/lipkiss.zip");
        assetZipNames.add("zips/liplick.zip");
        assetZipNames.add("zips/glasses.zip");

        assetZipNames.add("zips/fire.zip");
        assetZipNames.add("zips/heartparticles.zip");
        assetZipNames.add("zips/rainfall.zip");
        assetZipNames.add("zips/hearts.zip");
        assetZipNames.add("zips/bubbles.zip");
        assetZipNames.add("zips/fireworks.zip");
        assetZipNames.add("zips/redhearts.zip");
        assetZipNames.add("zips/snow.zip");

        assetZipNames.add("zips/particles.zip");

        appDataDir = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName();


        File datafolder = new File(appDataDir + "/zipfiles");

        // The existence of the zipfiles folder is treated as proof that the assets were already
        // copied, so the copy task is skipped and extraction runs directly on the UI thread.
        if (datafolder.exists() && datafolder.isDirectory()) {
            unzippedDir2 = appDataDir + "/unzippedfiles2";
            String zipPath = appDataDir + "/zipfiles";
            File directory = new File(zipPath);
            File zip8FilePath = new File(directory.getAbsolutePath() + "/zip8.zip");
            Unzipfile(directory.getAbsolutePath(), zip8FilePath.getAbsolutePath(), unzippedDir2);
            assetBitmaps.clear();
            File assetsFolder2 = new File(unzippedDir2);
            if (assetsFolder2.exists()) {
                if (assetsFolder2.isDirectory()) {
                    File[] fileList2 = assetsFolder2.listFiles();
                    // Frames play in file-name order, which is lexicographic: "10.png" sorts
                    // before "2.png", so frame names need equal-width numbers.
                    Arrays.sort(fileList2);
                    for (int i = 0; i < fileList2.length; i++) {
                        String fileName = fileList2[i].getAbsolutePath();
                        Log.e("file", fileName);
                        if (fileName.endsWith(".png")) {
                            Bitmap tempBitmap = BitmapFactory.decodeFile(fileList2[i].getAbsolutePath());
                            assetBitmaps.add(tempBitmap);
                        }
                    }
                }
            }
            setupViews();

        } else {
            // The task copies the zips in the background, then repeats the extraction above and
            // calls setupViews from onPostExecute.
            unzipTask = new UnzipAndLoadTask();
            unzipTask.execute();
        }

    }

    /**
     * Creates the preview screen. It is called only after the frames in assetBitmaps are decoded,
     * either directly from initviews or from UnzipAndLoadTask.onPostExecute.
     */
    private void setupViews() {

        File file1 = new File(appDataDir + "/ffmpeg");

        if (!file1.exists() || !file1.isDirectory()) {
            new FfmpegInstallTask().execute();
        }

        // The animation shrinks the view to 90% about its centre over 300 ms and reverses,
        // repeating forever, which makes it pulse.
        scaleAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.app_name));
        toolbar.setTitle(builder);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        gifTextLayout = (RelativeLayout) findViewById(R.id.giftextlayout);

        // For example, a 1080 x 1920 screen gives a caption box of 1080 - 135 = 945 by 192 px.
        gifTextLayout.getLayoutParams().width = screenWidth - (screenWidth / 8);
        gifTextLayout.getLayoutParams().height = screenHeight / 10;


        captionText = (TextView) findViewById(R.id.captiontext);
        captionText.setText("Absolute fascinated effects for a creative snapshots & Videos.");

        captionFont = Typeface.createFromAsset(activity.getAssets(), "fonts/" + "roboto.thin.ttf");
        captionText.setTypeface(captionFont);

        gifLayout = (RelativeLayout) findViewById(R.id.giflayout);

        gifLayout.getLayoutParams().width = screenWidth - (screenWidth / 16);
        // The preview area is square: 1080 - 67 = 1013 px per side for a 1080-px-wide screen. The
        // frames passed to setBitmaps below use the same size.
        gifLayout.getLayoutParams().height = screenWidth - (screenWidth / 16);


        gifView = new Gifplayview(this);


        buttonLayout = (RelativeLayout) findViewById(R.id.buttonlayout);

        buttonLayout.getLayoutParams().width = screenWidth;
        buttonLayout.getLayoutParams().height = screenHeight / 6;


        startButton = (Button) findViewById(R.id.start);
        startButton.getLayoutParams().width = screenWidth / 2;
        startButton.getLayoutParams().height = screenHeight / 13;

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        // The "status" flag marks that a saved effect exists; it is cleared below when the
        // croppedimages folder is missing or empty.
        hasSavedState = prefs.getBoolean("status", false);
        gifLayout.addView(gifView);
        appDataDir = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName();
        String zipPath = appDataDir + "/zipfiles";
        File directory = new File(zipPath);
        // Records the absolute paths of the copied zips, for example the paths of zip0.zip to
        // zip15.zip.
        if (directory.exists()) {
            File[] files = directory.listFiles();
            for (File file : files) {
                unzippedPaths = new ArrayList<>(files.length);
                for (int i = 0; i < files.length; i++) {
                    unzippedPaths.add(files[i].getAbsolutePath());
                }
            }
        }

        String[] savedImages = new File(appDataDir, "croppedimages").list();
        // list() returns null when the folder does not exist, so both a missing folder and an
        // empty one fall back to the default preview.
        if (savedImages == null || savedImages.length == 0) hasSavedState = false;
        if (hasSavedState) {
            showingSaved = true;
            File shareFolder = new File(appDataDir, "croppedimages");
            if (shareFolder.exists()) {


                if (shareFolder.isDirectory()) {

                    savedImageFiles = shareFolder.listFiles();


                }
            }


            // listFiles gives no defined order, so "first" means whichever file the file system
            // lists first.
            currentBitmap = BitmapFactory.decodeFile(savedImageFiles[0].getAbsolutePath());
            SharedState.baseImagePath = savedImageFiles[0].getAbsolutePath();

            gifView.setBitmap(currentBitmap);
            // In saved mode the frames come from the unzippedfiles folder, and its path is
            // published through SharedState for other screens.
            unzippedDir = appDataDir + "/unzippedfiles";
            SharedState.effectFramesDir = unzippedDir;
            loadUnzippedBitmaps();
        } else {
            showingSaved = false;
            // In default mode the preview uses the bundled background and the frames decoded from
            // zip8.zip.
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
            gifView.setBitmap(currentBitmap);
            frameBitmaps.addAll(assetBitmaps);


        }
        // Overlay position, size and angle default to 0 when they were never saved.
        SharedState.posX = prefs.getInt("xposition", 0);
        SharedState.posY = prefs.getInt("yposition", 0);
        SharedState.width = prefs.getInt("width", 0);
        SharedState.height = prefs.getInt("height", 0);
        SharedState.rotationDegrees = prefs.getInt("angle", 0);

        // setBitmaps is skipped when no frames were decoded, so an empty list is never passed.
        if (frameBitmaps.size() > 0) {
            gifView.setBitmaps(frameBitmaps, screenWidth - (screenWidth / 16), screenWidth - (screenWidth / 16));
        }
        // A tap on the preview opens the share screen only in saved mode, after copying the saved
        // scale and offset values into SharedState.
        gifClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (hasSavedState) {
                    SharedState.scaleWidth = prefs.getInt("savewidth", 0);
                    SharedState.scaleHeight = prefs.getInt("saveheight", 0);
                    SharedState.overlayX = prefs.getInt("savex", 0);
                    SharedState.overlayY = prefs.getInt("savey", 0);
                    SharedState.rotationDegrees = prefs.getInt("angle", 0);
                    Intent a = new Intent(MainActivity.this, Sharescreen.class);
                    startActivity(a);
                }
            }
        };
        gifView.setOnClickListener(gifClickListener);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                createdialog();
            }
        });
        // photoFile sits in a myDir folder at the root of external storage; the folder is created
        // here if it is missing.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + "myDir" + File.separator);

        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdirs();
        photoFile = new File(mediaStorageDir, "myPicName.jpg");


    }

    Uri cameraUri;

    /**
     * Starts the camera with photoFile as its output. Before Android N a file Uri is passed. From
     * N on, a FileProvider content Uri is required, with the authority set to the package name
     * plus ".provider", which has to match a provider declared in the manifest. If no app handles
     * the intent, nothing happens.
     */
    public void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        } else {
            File newFile = new File(cameraUri.getPath());
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", newFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
            startActivityForResult(cameraIntent, cameraRequestCode);
        }
    }

    /**
     * Only RESULT_OK is handled. A gallery result supplies its Uri in data, while a camera result
     * ignores data and reads photoFile. Both decode the full bitmap into SharedState before
     * opening CropImageActivity. Any exception, including a null data intent, ends in the toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == galleryRequestCode) {
                    SharedState.imageUri = data.getData();
                    SharedState.imageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), SharedState.imageUri);
                    Intent edit = new Intent(MainActivity.this, CropImageActivity.class);
                    // Only the gallery path clears activities above an existing CropImageActivity.
                    edit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(edit);
                } else if (requestCode == cameraRequestCode) {
                    if (resultCode == RESULT_OK) {
                        SharedState.imageUri = Uri.fromFile(photoFile);
                        SharedState.imageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), SharedState.imageUri);
                        Intent edit = new Intent(MainActivity.this, CropImageActivity.class);
                        startActivity(edit);
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Unable to load image...", Toast.LENGTH_SHORT).show();
            }
        }
    }


    //Loading ad in activity
    private void loadAd() {
        // Makes the banner area visible, adds a 5 dp spacer and loads a new banner ad. It runs
        // from both initviews and onResume, so the container is emptied first to avoid stacking
        // banners. Any failure is logged and the screen continues without an ad.
        try {
            LinearLayout adParent = (LinearLayout) findViewById(R.id.banner_laymain);
            adParent.setVisibility(View.VISIBLE);
            RelativeLayout viewForSpacing = (RelativeLayout) findViewById(R.id.bannerspace_main);
            ViewGroup.LayoutParams para = viewForSpacing.getLayoutParams();
            para.height = SplashScreen.dpToPx(5);
            //Instantiate Banner Ad Core Object
            AdView mAdView = new AdView(this);
            //Set Banner Type
            mAdView.setAdSize(AdSize.BANNER);
            //Set Ad Unit Id
            mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_id));
            //Get FrameLayout
            FrameLayout bannerContainer = (FrameLayout) findViewById(R.id.banner_main);
            //Set Banner In FrameLayout, in place of the one an earlier resume added
            bannerContainer.removeAllViews();
            bannerContainer.addView(mAdView);
            //Fetch New Ad From Server and Show
            AdRequest mAdRequest = new AdRequest.Builder().build();
            mAdView.loadAd(mAdRequest);
            Log.e("adview", mAdView.getAdUnitId());

        } catch (Exception e) {
            Log.e("Info", "MainActivity Ad Display Error" + e.getMessage());
        }

    }

    UnzipAndLoadTask unzipTask;

    /**
     * Offline, back closes the screen at once; online, the exit dialog with app suggestions is
     * shown instead.
     */
    @Override
    public void onBackPressed() {
        if (isOnline) {
            exit();
        } else {
            finish();
        }
    }

    /**
     * context is assigned before anything else because the static helpers read it. The layout is
     * set before initviews because setupViews looks up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        this.getPackageName();
// creating connection detector class instance
        connectivity = new ConnectionDetector(this.getApplicationContext());

        // getting Internet status
        isOnline = connectivity.isConnectingToInternet();
        setContentView(R.layout.activity_main);
        initviews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // mutate() gives the toolbar its own copy of the overflow drawable, so the white tint does
        // not spread to other users of the same drawable.
        Drawable overflowDrawable = toolbar.getOverflowIcon();
        if (overflowDrawable != null) {
            overflowDrawable = overflowDrawable.mutate();
            overflowDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            toolbar.setOverflowIcon(overflowDrawable);
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    /**
     * Both menu links open the store app and need the app to have been online at start; otherwise
     * the no-connection dialog appears.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_rate_us) {
            if (isOnline) {
                final String appPackageName = getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

            } else {
                No_Internet_Dialouge();
            }
            return true;
        }
        if (id == R.id.action_more) {
            if (isOnline) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
                startActivity(intent);
            } else {
                No_Internet_Dialouge();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Set when the user is sent to the app settings; onResume then checks the permission again and
     * shows the dialog again while it is still missing.
     */
    boolean permissionDenied = false;

    /**
     * Cannot be cancelled: Ok opens this app's system settings page, and Exit closes the screen.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("App requires Storage permissions to work perfectly..!");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                permissionDenied = true;
                dialog.dismiss();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.show();
    }

    /**
     * Handles request code 0 from checkPermission. A grant needs no action; a denial, or an empty
     * result from an interrupted request, shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 0:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    showPermissionDialog();
                }

                break;
        }
    }

    RequestQueue requestQueue;

    /**
     * Fetches the feed with a GET request and, on success, parses every app element into an
     * AppEntry from its name, url and image children, then hands the list to definedRequestsQueue.
     * Parse and network errors are swallowed, so the chain stops at the failed stage. One queue is
     * created lazily and reused; onDestroy stops it.
     */
    public void xmlParsingUsingVolley(String url) {
        StringRequest xmlRequest = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ArrayList<AppEntry> myApps = new ArrayList<AppEntry>();
                        try {
                            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            InputSource is = new InputSource();
                            is.setCharacterStream(new StringReader(response));
                            Document doc = builder.parse(is);
                            NodeList timing = doc.getElementsByTagName("app");
                            myApps.clear();
                            for (int i = 0; i < timing.getLength(); i++) {
                                Element e = (Element) timing.item(i);
                                AppEntry entry = new AppEntry();
                                entry.setAppName(getElementText("name", e));
                                entry.setAppUrl(getElementText("url", e));
                                entry.setImgUrl(getElementText("image", e));
                                myApps.add(entry);
                            }
                            definedRequestsQueue(myApps);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                if (error instanceof TimeoutError) {

                } else if (error instanceof NoConnectionError) {


                }
            }
        });
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(xmlRequest);

    }

    // Stage 0 fills the exit-dialog app list, stage 1 fills the shared list; each stage requests the next feed.
    private void definedRequestsQueue(ArrayList<AppEntry> myApps) {
        // For example, a feed of 6 entries with 3 installed leaves 3, which is fewer than 4, so
        // stage 0 adds all 6 and the exit dialog can still fill its four slots.
        ArrayList<AppEntry> apps = loadUndowloadedApp(myApps);
        switch (xmlRequestStage) {
            case 0:
                if (apps.size() >= 4) MainActivity.apps.addAll(apps);
                else MainActivity.apps.addAll(myApps);
                xmlRequestStage++;
                xmlParsingUsingVolley(appListUrl);
                break;
            case 1:
                // Stage 1 keeps only the entries that are not installed, with no minimum count.
                SharedState.moreApps.addAll(apps);
                xmlRequestStage++;
                // The request issued here runs at stage 2, which matches no case, so its response
                // is parsed and then ignored, and the chain ends.
                xmlParsingUsingVolley(secondAppListUrl);
                break;
        }
    }

    String appDataDir, unzippedDir2;
    String unzippedDir;
    ArrayList<String> unzippedPaths = new ArrayList<>();
    /**
     * Asset names copied by FfmpegInstallTask, in this order, into the app's private data folder.
     */
    String[] ffmpegAssetNames = {"ffmpeg", "libavcodec.so", "libavcodec.so.52", "libavcodec.so.52.99.1", "libavcore.so", "libavcore.so.0", "libavcore.so.0.16.0", "libavdevice.so", "libavdevice.so.52",
            "libavdevice.so.52.2.2", "libavfilter.so", "libavfilter.so.1", "libavfilter.so.1.69.0",
            "libavformat.so", "libavformat.so.52", "libavformat.so.52.88.0", "libavutil.so",
            "libavutil.so.50", "libavutil.so.50.34.0", "libswscale.so", "libswscale.so.0", "libswscale.so.0.12.0"};

    /**
     * Copies the bundled zips with a progress dialog showing. doInBackground copies every entry of
     * assetZipNames and swallows per-zip failures, so one bad zip does not stop the rest.
     * onPostExecute runs on the UI thread, extracts zip8.zip, decodes its PNGs, calls setupViews
     * and then hides the dialog.
     */
    public class UnzipAndLoadTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        public UnzipAndLoadTask() {
            // The dialog is built with the static context, which onCreate has already set to this
            // activity.
            progressDialog = new ProgressDialog(context);

        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < assetZipNames.size(); i++) {
                try {
                    downloadZip(i);

                } catch (Exception e) {

                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            unzippedDir2 = appDataDir + "/unzippedfiles2";
            String zipPath = appDataDir + "/zipfiles";
            File directory = new File(zipPath);
            File zip8FilePath = new File(directory.getAbsolutePath() + "/zip8.zip");
            Unzipfile(directory.getAbsolutePath(), zip8FilePath.getAbsolutePath(), unzippedDir2);
            assetBitmaps.clear();
            File assetsFolder2 = new File(unzippedDir2);
            if (assetsFolder2.exists()) {
                if (assetsFolder2.isDirectory()) {
                    File[] fileList2 = assetsFolder2.listFiles();
                    Arrays.sort(fileList2);
                    for (int i = 0; i < fileList2.length; i++) {
                        String fileName = fileList2[i].getAbsolutePath();
                        Log.e("file", fileName);
                        if (fileName.endsWith(".png")) {
                            Bitmap tempBitmap = BitmapFactory.decodeFile(fileList2[i].getAbsolutePath());
                            assetBitmaps.add(tempBitmap);
                        }
                    }
                }
            }
            // setupViews must run before the dialog is dismissed so that the screen is ready when
            // the dialog disappears.
            setupViews();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Fetching data.....");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }


    InputStream assetStream;

    // Copies a bundled zip from the assets into the app's external data folder.
    private void downloadZip(int index) {
        AssetManager manager = context.getAssets();
        FileOutputStream fileOutputStream = null;
        try {
            assetStream = manager.open(assetZipNames.get(index));
            String packageName = context.getPackageName();
            String sdcardPath = Environment.getExternalStorageDirectory() + "/Android/data/" + packageName;
            MainActivity.zipDir = new File(sdcardPath, "zipfiles");
            MainActivity.zipDir.mkdirs();
            // zipFileName and zipFile are instance fields, so they always hold the names from the
            // latest copy.
            zipFileName = "zip" + index + ".zip";
            zipFile = new File(zipDir, zipFileName);
            // Reading input stream/
            byte[] buffer = new byte[1024];
            int length = 0;
            fileOutputStream = new FileOutputStream(zipFile);
            // The asset stream returns -1 at its end, which stops the loop.
            while ((length = assetStream.read(buffer, 0, 1024)) >= 0) {
                fileOutputStream.write(buffer, 0, length);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            assetStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // shown on the UI thread, as this runs in the background task
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "error...", 300).show();
                }
            });

        } finally {
            try {
                if (fileOutputStream != null) fileOutputStream.close();
                if (assetStream != null) assetStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    File zipFile;

    /**
     * Copies each ffmpeg binary and library from the assets into the app's private data directory
     * through FileMover, then runs chmod 755 on the ffmpeg file so it can be executed. A failed
     * copy is printed and the loop moves on to the next file. The task returns true in every case.
     */
    public class FfmpegInstallTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                for (int i = 0; i < ffmpegAssetNames.length; i++) {
                    try {
                        InputStream inputStream = getAssets().open(ffmpegAssetNames[i]);
                        FileMover mover = new FileMover(inputStream, "/data/data/com.midevex.selfieanimator/" + ffmpegAssetNames[i]);
                        mover.moveIt();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    String chmodValue = "755";
                    String pathToExecutable = "/data/data/com.midevex.selfieanimator/ffmpeg";
                    // Mode 755 gives the owner read, write and execute rights, and gives everyone
                    // else read and execute rights.
                    ProcessBuilder processBuilder2 = new ProcessBuilder("/system/bin/chmod", chmodValue, pathToExecutable);

                    Process process2 = processBuilder2.start();

                    try {
                        // Waiting for chmod to finish ensures the mode is set before the process
                        // handle is destroyed.
                        process2.waitFor();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    process2.destroy();
                    Toast.makeText(getApplicationContext(), "try...", 1000).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error2...", "" + e.getClass());
                    Toast.makeText(getApplicationContext(), "catch...", 1000).show();


                }
            } catch (Exception ignored) {
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Fetching data...");
        }

    }

    /**
     * Kept so the font can be loaded from this activity's assets in setupViews.
     */
    private Activity activity = this;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the unzippedfiles folder at the root of external storage each time the screen
        // stops.
        String filePath = Environment.getExternalStorageDirectory() + "/unzippedfiles";
        File file = new File(filePath);
        ///we have to delete all files from the  directory

        if (file.isDirectory()) {
            // File.delete removes only empty directories, so the files are deleted first.
            // Subfolders that still contain files would stay. The isDirectory check keeps list()
            // from returning null here.
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                new File(file, children[i]).delete();
            }
        }

        // finally delete the directory.
        file.delete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so pending feed requests are not processed
        // after the activity is gone.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen sets one of these static flags to ask for a reset. The preview then goes
        // back to the default background with the bundled frames, inside a freshly created view.
        if (MyView2.centerImage == true || MyView2.fitImage == true || Sharescreen.gifReady == true) {


            showingSaved = false;
            // The shared frame list is emptied before the bundled frames are added back, so they
            // are not added twice.
            frameBitmaps.clear();
            gifView.setBitmaps(null, screenWidth - (screenWidth / 16), screenWidth - (screenWidth / 16));
            currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
            gifLayout.removeView(gifView);
            gifView = new Gifplayview(this);
            gifView.setBitmap(currentBitmap);
            frameBitmaps.addAll(assetBitmaps);


            gifView.setBitmaps(frameBitmaps, screenWidth - (screenWidth / 16), screenWidth - (screenWidth / 16));
            gifLayout.addView(gifView);
            // The new view needs the same tap listener as the one it replaces.
            gifView.setOnClickListener(gifClickListener);


        }
    }

    private Animation scaleAnimation;

    /**
     * Each resume loads a new banner when the app was online at start. After a return from the
     * settings page, it asks again while the storage permission is still missing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isOnline) {
            loadAd();
        }
        if (permissionDenied) {
            int res = ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (res != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            }
        }
    }

    /**
     * Replaces frameBitmaps with the PNGs in unzippedDir, decoded in file-name order. A missing
     * folder leaves the list empty, and files with other extensions are ignored.
     */
    private void loadUnzippedBitmaps() {
        frameBitmaps.clear();
        File assetsFolder = new File(unzippedDir);
        if (assetsFolder.exists()) {
            if (assetsFolder.isDirectory()) {
                File[] fileList = assetsFolder.listFiles();
                Arrays.sort(fileList);
                for (int i = 0; i < fileList.length; i++) {
                    String fileName = fileList[i].getAbsolutePath();
                    if (fileName.endsWith(".png")) {
                        Bitmap tempBitmap = BitmapFactory.decodeFile(fileList[i].getAbsolutePath());
                        frameBitmaps.add(tempBitmap);

                    }
                }
            }
        }
    }

}
