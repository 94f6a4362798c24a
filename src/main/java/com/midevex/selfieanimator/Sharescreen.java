/*
 * Lets the user share the animated selfie as a GIF, building the GIF on first use and then handing
 * it to another app. onCreate sizes the preview, plays the frames from Editscreen or MainActivity
 * in Gifplayview2, and fills a grid with up to three installed share targets plus "More" and
 * "Download". Tapping a cell starts a chain of three ffmpeg tasks, each started from the previous
 * task's onPostExecute: FrameScaleTask scales and rotates the effect frames, OverlayTask places
 * them on the base image, and GifEncodeTask writes the GIF and calls shareGif. The directories and
 * overlay geometry pass between the stages through SharedState, and the static shareMode flag
 * makes later taps share the finished GIF without rebuilding it.
 */
package com.midevex.selfieanimator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.RecyclerItemClickListener;
import com.midevex.selfieanimator.util.ConnectionDetector;
import com.midevex.selfieanimator.gallery.AppInfo;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class Sharescreen extends AppCompatActivity {

    /**
     * Preferred share targets in priority order; the last entry, "Download", is left out when
     * matching installed apps, and "More" and "Download" become fixed grid cells.
     */
    public static ArrayList<String> appNames = new ArrayList<String>(Arrays.asList("WhatsApp", "Facebook", "Gmail", "Pinterest", "Instagram",
            "LinkedIn", "SHAREit", "Skype", "Hike", "Twitter", "More", "Download"));

    /**
     * Hex colours by index to match appNames; both lists hold 12 entries.
     */
    public static ArrayList<String> appColors = new ArrayList<String>(Arrays.asList("#20b384", "#5d84c2", "#e84c5f", "#e72638", "#7b482c",
            "#47c3ee", "#2b9bff", "#00aff0", "#00acff", "#1da1f2", "#a9a8a8", "#a9a8a8"));

    ProgressDialog progressDialog;
    FrameScaleTask scaleTask;
    OverlayTask overlayTask;
    GifEncodeTask encodeTask;
    /**
     * Grid position tapped before encoding; GifEncodeTask passes it to shareGif once the GIF
     * exists.
     */
    int shareIndex;
    String shareUrl;
    File[] croppedFiles;
    int gifId;
    String gifFileName;
    String baseFileName;
    File frameDir;
    File workFile;
    RelativeLayout middleLayout;
    RelativeLayout imageLayout;
    RelativeLayout shareLayout;
    GridView appsGrid;
    TextView moreAppsText;
    Gifplayview2 gifView;
    ArrayList<String> appLabels;
    ArrayList<String> extraLabels;
    AppIconAdapter shareAdapter;
    Gridapadapter gridAdapter;
    int screenWidth;
    int screenHeight;
    int shareLayoutHeight;
    RecyclerView appRecycler;
    Handler handler = new Handler();
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    public int adRetryCount = 0;
    private Context context = this;
    List<String> preferredApps = new ArrayList<>();
    ArrayList<Integer> frameIndexes;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static so it survives this activity; true once a GIF has been encoded, and reset to false by
     * back or the toolbar's up arrow.
     */
    static boolean shareMode = false;
    private boolean busy = false;
    static boolean gifReady = false;
    String cacheDir;
    /**
     * Read once in onCreate; both the banner and the "More Apps" strip depend on it.
     */
    static Boolean hasInternet = false;
    private ConnectionDetector networkChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharescreen);

        networkChecker = new ConnectionDetector(getApplicationContext());
        // Connectivity is checked only here, so onResume reuses this value without checking again.
        hasInternet = networkChecker.isConnectingToInternet();

        if (hasInternet)
            loadBannerAd();


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        frameIndexes = new ArrayList<>();

        prefsEditor = prefs.edit();

        middleLayout = (RelativeLayout) findViewById(R.id.sharemiddlelayout);
        // The preview area is a square as wide as the screen.
        middleLayout.getLayoutParams().width = screenWidth;
        middleLayout.getLayoutParams().height = screenWidth;

        imageLayout = (RelativeLayout) findViewById(R.id.shareimagelayout);
        // The inner image is inset by a sixteenth of the width, e.g. 1080 - 1080/16 = 1080 - 67 =
        // 1013 px square; the same size is passed to setBitmaps below.
        imageLayout.getLayoutParams().width = (screenWidth - screenWidth / 16);
        imageLayout.getLayoutParams().height = (screenWidth - screenWidth / 16);

        gifView = (Gifplayview2) findViewById(R.id.shareimageview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar11);
        toolbar.setTitle("Share");

        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // MULTIPLY with white keeps the icon's own colours.
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the preview animation's posted frame updates before finishing, so they do
                // not keep running after the activity closes.
                gifView.handler.removeCallbacks(gifView.frameTicker);
                Sharescreen.this.finish();
                shareMode = false;
                MainActivity.shareScreenOpen = false;
            }
        });

        // Root for the intermediate frame folders process1 and process2; shareGif deletes both
        // after each share.
        cacheDir = Environment.getExternalStorageDirectory() +
                "/Android/data/" + context.getPackageName();

        shareLayout = (RelativeLayout) findViewById(R.id.sharelayout);
        appsGrid = (GridView) findViewById(R.id.shareappsgrid);
        shareLayout.getLayoutParams().width = screenWidth;
        // Set to true while the screen is open and set to false by GifEncodeTask once a GIF has
        // been written.
        prefsEditor.putBoolean("status", true);
        prefsEditor.commit();
        appRecycler = (RecyclerView) findViewById(R.id.appgrid);
        appRecycler.setHasFixedSize(true);
        // Two vertical columns; each cell is later sized to half the screen width in
        // Gridapadapter.
        appRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        moreAppsText = (TextView) findViewById(R.id.moreappstext);
        if (hasInternet) {
            moreAppsText.setText("More Apps [AD]:-");
            appRecycler.setVisibility(View.VISIBLE);
        }
        // Starts the once-a-second poll for the "more apps" list; onDestroy cancels it.
        handler.postDelayed(adCheckRunnable, 1000);
        appRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), appRecycler, new RecyclerItemClickListener.OnItemClickCallback() {
            @Override
            public void onClick(View view, int position) {
                try {
                    // Opens the tapped entry's URL with request code 143; a failure such as no app
                    // handling the URL is only logged.
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(SharedState.moreApps.get(position).getAppUrl())), 143);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The height of shareLayout is 0 until the first layout pass, so init runs in this
        // listener, which removes itself and so fires only once.
        ViewTreeObserver vto = shareLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                init();
                shareLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        MainActivity.shareScreenOpen = true;

        // Without a cropped bitmap in memory, the first file in the croppedimages folder on
        // external storage is decoded instead.
        if (SharedState.croppedBitmap == null) {
            File cacheDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + this.context.getPackageName(), "croppedimages");
            if (cacheDir.exists() && cacheDir.isDirectory())
                this.croppedFiles = cacheDir.listFiles();
            SharedState.croppedBitmap = BitmapFactory.decodeFile(croppedFiles[0].getAbsolutePath());
        }
        this.gifView.setBitmap(SharedState.croppedBitmap);
        // Edited effect frames take priority; MainActivity's frames are used only when no effect
        // frames exist.
        if (Editscreen.effectBitmaps != null && Editscreen.effectBitmaps.size() > 0 ) {
            gifView.setBitmaps(Editscreen.effectBitmaps,
                    screenWidth - screenWidth / 16,
                    screenWidth - screenWidth / 16);
            gifView.invalidate();
        }else if (MainActivity.frameBitmaps.size() > 0) {
            gifView.setBitmaps(MainActivity.frameBitmaps,
                    screenWidth - screenWidth / 16,
                    screenWidth - screenWidth / 16);
            gifView.invalidate();
        }

        appLabels = new ArrayList<>();
        extraLabels = new ArrayList<>();
        loadInstalledApps();
        // Stops one short of the end, so "Download" is not used as a label to match.
        int len = appNames.size() - 1;

        for (int i = 0; i < len; i++)
            preferredApps.add(appNames.get(i));

        Intent shareRecognition = new Intent();
        shareRecognition.setAction(Intent.ACTION_SEND);
        Uri shareUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/nscrollimage1");
        shareRecognition.setType("image/*");
        shareRecognition.putExtra(Intent.EXTRA_STREAM, shareUri);
        PackageManager pm = this.getPackageManager();

        int lenka = preferredApps.size();
        List<ResolveInfo> filteredInfo = pm.queryIntentActivities(shareRecognition, 0);
        for (int j = 0; j < lenka; j++) {
            for (ResolveInfo info : filteredInfo) {
                // Case-insensitive prefix match on the activity label, so "WhatsApp Business" also
                // matches "WhatsApp"; the outer loop over preferredApps sets the order, so targets
                // appear in appNames order.
                if (info.activityInfo.loadLabel(getPackageManager()).toString().toLowerCase().startsWith(preferredApps.get(j).toLowerCase())) {
                    AppInfo infoApp = new AppInfo();
                    infoApp.setAppName("" + info.activityInfo.loadLabel(getPackageManager()).toString());
                    infoApp.setPackName("" + info.activityInfo.packageName.toString());
                    infoApp.setIcon(info.activityInfo.loadIcon(context.getPackageManager()));
                    // Each matching share activity counts, so one app with several share targets
                    // can fill more than one of the three slots; the break leaves only the inner
                    // loop, but nothing more is added once three are held.
                    if (appInfos.size() < 3)
                        appInfos.add(infoApp);
                    else
                        break;
                }
            }
        }

        // "More" always comes second to last and "Download" last; shareGif relies on these
        // positions.
        AppInfo infoMore = new AppInfo();
        infoMore.setAppName("More");
        infoMore.setIcon(getResources().getDrawable(R.drawable.more));
        appInfos.add(infoMore);

        AppInfo infoDownload = new AppInfo();
        infoDownload.setAppName("Download");
        infoDownload.setIcon(getResources().getDrawable(R.drawable.download));
        appInfos.add(infoDownload);

        // Height left for the icon grid after the square preview and a tenth of the screen, e.g.
        // 1920 - (1080 + 192) = 648 px on a 1080x1920 screen.
        int height = screenHeight - (screenWidth + screenHeight / 10);
        shareAdapter = new AppIconAdapter(this, appInfos, screenWidth, height);
        appsGrid.setAdapter(shareAdapter);
        appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The first tap builds the GIF through the task chain; once shareMode is set, taps
                // share the existing GIF straight away.
                if (shareMode) {
                    shareGif(i);
                } else {
                    startGifCreation(i);
                }
            }
        });
    }

    /**
     * Last stage: encodes the overlaid frames in overlayFramesDir into a GIF named gifFileName in
     * gifOutputDir, both set by the earlier stages.
     */
    private class GifEncodeTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... paramArrayOfVoid) {
            Process ffmpegProcess = null;
            try {
                // Reads process2_01.png, process2_02.png and so on at 20 frames per second; -y
                // lets ffmpeg overwrite an existing output file without asking.
                String[] ffmpegCommand = {"/data/data/com.midevex.selfieanimator/ffmpeg",
                        "-framerate",
                        "20/1",
                        "-y",
                        "-i",
                        SharedState.overlayFramesDir + "/process2_%02d.png",
                        SharedState.gifOutputDir + "/" + gifFileName};
                // stderr is merged into stdout, where ffmpeg writes its log, so the single read
                // loop below drains everything; reading until null also blocks this thread until
                // the process closes its output.
                ffmpegProcess = new ProcessBuilder(ffmpegCommand).redirectErrorStream(true).start();
                ffmpegProcess.getOutputStream();
                final BufferedReader reader = new BufferedReader(new InputStreamReader(
                        ffmpegProcess.getInputStream()));
                Log.v(TAG, "***Starting FFMPEG***");
                String line = null;
                while ((line = reader.readLine()) != null) {
                    Log.e("hai", "hai");
                    Log.v(TAG, "***" + line + "***");
                }
                Log.v(TAG, "***Ending FFMPEG***");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (ffmpegProcess != null) {
                ffmpegProcess.destroy();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismisses the dialog that FrameScaleTask showed; it stays up through all three
            // stages.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            File dir = new File(SharedState.gifOutputDir);
            // Existence of the output file is the only success check, since doInBackground does
            // not pass on ffmpeg's result.
            workFile = new File(dir, gifFileName);
            // The encoder leaves no file when it fails; the GIF is then neither marked ready nor shared.
            if (!workFile.exists()) {
                Toast.makeText(getApplicationContext(), "Gif creation failed...", Toast.LENGTH_LONG).show();
                return;
            }
            // The path shareGif sends; the media scan there may later overwrite it.
            SharedState.gifPath = workFile.getAbsolutePath();
            Log.e("path..", "" + SharedState.gifPath);
            shareMode = true;
            gifReady = true;
            busy = false;
            prefsEditor.putBoolean("status", false);
            prefsEditor.commit();
            // Completes the original tap by sharing to the grid position that started the build.
            shareGif(shareIndex);
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Middle stage: draws each scaled frame on top of the base image at the offset stored in
     * SharedState and writes the results to overlayFramesDir.
     */
    private class OverlayTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... paramArrayOfVoid) {
            Process ffmpegProcess = null;
            try {
                Log.e(SharedState.overlayX + "", SharedState.overlayY + "");
                // The overlay offset is cut to whole pixels, e.g. 120.7 becomes 120; only
                // IOException is caught here, while GifEncodeTask catches any Exception.
                String[] ffmpegCommand = {"/data/data/com.midevex.selfieanimator/ffmpeg",
                        "-i",
                        SharedState.baseImagePath,
                        "-i",
                        SharedState.scaledFramesDir + "/process_%02d.png",
                        "-filter_complex",
                        "[0:v][1:v] overlay=" + (int) SharedState.overlayX + ":" + (int) SharedState.overlayY,
                        SharedState.overlayFramesDir + "/process2_%02d.png"};
                ffmpegProcess = new ProcessBuilder(ffmpegCommand).redirectErrorStream(true).start();
                ffmpegProcess.getOutputStream();
                final BufferedReader reader = new BufferedReader(new InputStreamReader(
                        ffmpegProcess.getInputStream()));
                Log.v(TAG, "***Starting FFMPEG***");
                String line = null;
                while ((line = reader.readLine()) != null) {
                    Log.e("hai", "hai");
                    Log.v(TAG, "***" + line + "***");
                }
                Log.v(TAG, "***Ending FFMPEG***");

            } catch (IOException ex) {
                ex.printStackTrace();
                Log.e("error..", "");
            }
            if (ffmpegProcess != null) {
                ffmpegProcess.destroy();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The GIF goes to a "Selfie Animator" folder in the root of external storage, created
            // on first use.
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getAbsolutePath() + "/Selfie Animator");
            if (!dir.exists())
                dir.mkdirs();
            SharedState.gifOutputDir = sdCard.getAbsolutePath() + "/Selfie Animator";
            Random ran = new Random();
            // A random int keeps successive GIFs from overwriting each other; it can be negative,
            // giving names such as Gifimage_-42.gif.
            gifId = ran.nextInt();
            gifFileName = "Gifimage_" + gifId + ".gif";
            encodeTask = new GifEncodeTask();
            encodeTask.execute();
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * First stage: scales and rotates the effect frames into scaledFramesDir and shows the
     * progress dialog that covers the whole chain.
     */
    private class FrameScaleTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... paramArrayOfVoid) {
            Process ffmpegProcess = null;
            try {
                // Input frames are named baseFileName_00001.png and so on; the rotation is given
                // in whole degrees and changed to radians by *PI/180, and c=none leaves uncovered
                // corners transparent.
                String[] ffmpegCommand = {"/data/data/com.midevex.selfieanimator/ffmpeg",
                        "-i",
                        SharedState.effectFramesDir + "/"  + baseFileName + "_000%02d.png",
                        "-vf",
                        "scale=" + (int) SharedState.scaleWidth + "x" + (int) SharedState.scaleHeight + ", rotate=" + (int) SharedState.rotationDegrees + "*PI/180:c=none",
                        SharedState.scaledFramesDir + "/process_%02d.png"};
                ffmpegProcess = new ProcessBuilder(ffmpegCommand).redirectErrorStream(true).start();
                ffmpegProcess.getOutputStream();
                final BufferedReader reader = new BufferedReader(new InputStreamReader(
                        ffmpegProcess.getInputStream()));
                Log.v(TAG, "***Starting FFMPEG***");
                String line = null;
                while ((line = reader.readLine()) != null) {
                    Log.e("hai", "hai");
                    Log.v(TAG, "***" + line + "***");
                }
                Log.v(TAG, "***Ending FFMPEG***");

            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (ffmpegProcess != null) {
                ffmpegProcess.destroy();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Creates process2 just before OverlayTask writes into it.
            File file = new File(cacheDir + "/process2");
            file.mkdirs();
            SharedState.overlayFramesDir = cacheDir + "/process2";
            overlayTask = new OverlayTask();
            overlayTask.execute();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Sharescreen.this);
            progressDialog.setMessage("Preparing Gif.....");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Holds the root cell, icon and name views of one "more apps" card.
     */
    class AppGridHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView icon;
        TextView name;

        public AppGridHolder(View view) {
            super(view);
            this.root = (RelativeLayout) view.findViewById(R.id.root);
            this.icon = (ImageView) view.findViewById(R.id.iv_cache_icon);
            this.name = (TextView) view.findViewById(R.id.tv_cache_name);
        }
    }

    /**
     * Shows SharedState.moreApps in the recycler; adCheckRunnable sets it as the adapter only
     * after that list has entries.
     */
    private class Gridapadapter extends RecyclerView.Adapter<AppGridHolder> {
        @Override
        public int getItemCount() {
            return SharedState.moreApps.size();
        }

        @Override
        public void onBindViewHolder(AppGridHolder appGridHolder, int i) {
            // Builds a new holder over the same item view, so the views are found again on every
            // bind.
            appGridHolder = new AppGridHolder(appGridHolder.itemView);
            ViewGroup.LayoutParams rootParams = appGridHolder.root.getLayoutParams();
            // Cells are half the screen wide and width/2.2 tall, e.g. 540 x 490 px at 1080 px,
            // with a 360 px square icon.
            rootParams.width = screenWidth / 2;
            double h = screenWidth / 2.2;
            rootParams.height = (int) h;
            ViewGroup.LayoutParams iconParams = appGridHolder.icon.getLayoutParams();
            iconParams.width = screenWidth / 3;
            iconParams.height = screenWidth / 3;


            // The stub image shows while the remote icon loads and stays if loading fails.
            Glide.with(context)
                    .load(SharedState.moreApps.get(i).getImgUrl().toString())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(appGridHolder.icon);

            appGridHolder.name.setText(SharedState.moreApps.get(i).getAppName());
            Log.e("", i + "");
        }

        @Override
        public AppGridHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(getApplicationContext(), R.layout.app_grid_items, null);
            AppGridHolder vh = new AppGridHolder(view);
            return vh;
        }
    }

    // Polls once a second until the "more apps" list is loaded; gives up after 25 tries
    private final Runnable adCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // A loaded list without internet neither shows the strip nor posts another check, so
            // polling ends there.
            if(SharedState.moreApps.size()>0){
                if(hasInternet){
                gridAdapter = new Gridapadapter();
                appRecycler.setAdapter(gridAdapter);
                appRecycler.setVisibility(View.VISIBLE);
                moreAppsText.setText("More Apps [AD]:-");
                handler.removeCallbacks(adCheckRunnable);}
            }
            else{
                // Counts only empty checks; with the first check one second after onCreate, this
                // gives up after about 25 seconds and hides the strip.
                adRetryCount++;
                if(adRetryCount==25){
                    adRetryCount = 0;
                    appRecycler.setVisibility(View.GONE);
                    handler.removeCallbacks(adCheckRunnable);
                    return;
                }
                handler.postDelayed(adCheckRunnable,1000);
            }
        }
    };

    /**
     * Shows the banner container and puts a fresh smart banner into the banner_share frame; any
     * failure is logged and the screen continues without an ad.
     */
    private void loadBannerAd() {
        try { //Ad banner initialization
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_layshare);
            adContainer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lays = ((RelativeLayout) findViewById(R.id.bannerspace_share)).getLayoutParams();
            // Sets the spacer above the banner to a height of 5 dp.
            lays.height = SplashScreen.dpToPx(5);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_id));
            // in place of the banner an earlier create or resume added
            ((FrameLayout) findViewById(R.id.banner_share)).removeAllViews();
            ((FrameLayout) findViewById(R.id.banner_share)).addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            Log.e("adview", adView.getAdUnitId());
        } catch (Exception exception) { //Catch Ad initialization errors here

            Log.e("Info", "MainActivity Ad Display Error" + exception.getMessage());
        }
    }

    /**
     * Collects the labels of every launcher activity into appLabels.
     */
    void loadInstalledApps() {

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities( mainIntent, 0);


        for(ResolveInfo ri:pkgAppsList){
            String label = ri.activityInfo.applicationInfo.loadLabel(getPackageManager()).toString();
            appLabels.add(label);

        }
    }

    /**
     * Runs after the first layout pass, when the height is known.
     */
    protected void init() {
        this.shareLayoutHeight = this.shareLayout.getHeight();
    }

    /**
     * Clears shareMode so the next visit builds a new GIF rather than sharing the old one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        shareMode = false;
    }

    /**
     * Cancels any pending poll so it does not run after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(adCheckRunnable);
    }

    /**
     * Needs an effect to have been applied; otherwise it only asks the user to pick one.
     */
    private void startGifCreation(int position) {
        if (SharedState.effectFramesDir!=null) {
            frameDir = new File(SharedState.effectFramesDir);
            if (frameDir.exists() && frameDir.isDirectory()) {
                File list[] = frameDir.listFiles();
                Log.d("Files", "Size: "+ list.length);
                for (int i = 0; i < list.length; i++)
                {
                    Log.d("Files", "FileName:" + list[i].getName());
                }
                // The frame-name prefix is taken from the first listed file, up to its first
                // underscore, e.g. "wave_00001.png" gives "wave", which FrameScaleTask puts back
                // into its input pattern.
                baseFileName = list[0].getName();
                String[] parts = baseFileName.split("_");
                baseFileName = parts[0];
                File dir = new File(cacheDir + "/process1");
                if (!dir.exists())
                    dir.mkdirs();
                // Sets the output folder FrameScaleTask writes to; it must be set before the task
                // starts.
                SharedState.scaledFramesDir = cacheDir + "/process1";
                shareIndex = position;
                scaleTask = new FrameScaleTask();
                scaleTask.execute();
            }

        }else {
            Toast.makeText(getApplicationContext(),"Please select effect to create Gif...",Toast.LENGTH_LONG).show();
        }
    }


    private void shareGif(int position) {
        // Store link for this package, added to the share text.
        shareUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();


        // gifPath is the GIF from GifEncodeTask. The scan makes it visible in the gallery, and its
        // callback may later replace gifPath with the scanned path.
        String[] fileName = new String[] { SharedState.gifPath };
        MediaScannerConnection.scanFile(Sharescreen.this, fileName, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        SharedState.gifPath = path;
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });


        // Empties and removes the intermediate frame folders; they are one level deep, and
        // removing the folder works only once its files are gone, and the next build creates both
        // again.
        workFile = new File(cacheDir + "/process1");
        if (workFile.isDirectory())
        {
            String[] children = workFile.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(workFile, children[i]).delete();
            }
        }
        workFile.delete();
        workFile = new File(cacheDir + "/process2");
        if (workFile.isDirectory())
        {
            String[] children = workFile.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(workFile, children[i]).delete();
            }
        }
        workFile.delete();

        Log.d("ZZZZZZZZ",SharedState.gifPath+"");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/gif");
        // The authority must match a FileProvider declared for this app whose paths cover the
        // GIF's folder, or getUriForFile throws.
        Uri shareURI = FileProvider.getUriForFile(this,"com.midevex.selfieanimator.provider",new File(SharedState.gifPath));
        share.putExtra(Intent.EXTRA_STREAM, shareURI);
        share.putExtra(Intent.EXTRA_TEXT, "Try this app : " + shareUrl);
        // With three matched apps the grid holds 5 cells: positions 0 to 2 get a fixed package, 3
        // ("More") opens an open chooser, and 4 ("Download") only shows a toast because the GIF is
        // already saved.
        if (position < appInfos.size() - 2) {
            share.setPackage(appInfos.get(position).getPackName());
        }
        Log.d("position", "  " + position + "  " + appInfos.size());
        if (position == (appInfos.size() - 1)) {
            Log.d("wwww", "  " + position + "  ");

            Toast.makeText(getApplicationContext(),"Gif Created Successfully...",Toast.LENGTH_LONG).show();

        } else {
            Log.d("qqqq", "  " + appInfos.size());
            // The chooser title uses the tapped cell's label.
            startActivity(Intent.createChooser(share, "share image using " + appInfos.get(position).getAppName()));
        }

    }

    /**
     * Loads the banner again on each resume, using the connection state found in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasInternet)
            loadBannerAd();
    }
}
