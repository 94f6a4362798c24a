/*
 * Shows the photo in SharedState.selectedBitmap in a square editor and lets the user overlay
 * animated effects picked from a horizontal grid. At start it saves a square copy of the photo as
 * background.jpg and clears the extraction folders under the app's external data folder. It then
 * maps each grid position p to zipfiles/zip{p}.zip. A tap runs EffectTask, which unzips that
 * archive into unzippedfiles off the main thread, loads its .png frames into the static
 * effectBitmaps list and hands them to the MyView2 view. The done action opens Sharescreen, then
 * stores the overlay geometry from SharedState in the app's preferences.
 */
package com.midevex.selfieanimator;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midevex.selfieanimator.gallery.TwoWayAdapterView;
import com.midevex.selfieanimator.gallery.TwoWayGridView;
import com.midevex.selfieanimator.util.ConnectionDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public  class Editscreen extends AppCompatActivity {

    public static Context activityContext ;
    /**
     * Runs one effect load. The constructor and onPreExecute run on the calling (UI) thread.
     * doInBackground only extracts files. onPostExecute decodes the frames on the UI thread and
     * gives them to imageView. It reads zipPaths, appDataDir and effectBitmaps from the enclosing
     * activity.
     */
    public class EffectTask extends AsyncTask<Void,Void,Void>
    {
        public int effectIndex;

        /**
         * The dialog is created here rather than in onPreExecute, so it exists before execute()
         * shows it; each task replaces the activity's progressDialog field.
         */
        public EffectTask(int index)
        {
            progressDialog= new ProgressDialog(Editscreen.this);
            effectIndex=index;

        }



        @Override
        protected Void doInBackground(Void... voids) {

            // Assigns the activity's unzippedDir field, not a local; the done action later copies
            // this value into SharedState.effectFramesDir, so it stays null until at least one
            // task has run.
            unzippedDir = appDataDir + "/unzippedfiles";
            String zipDirPath = appDataDir + "/zipfiles";
            File dir = new File(zipDirPath);
            // zipPaths.get(effectIndex) fails if the zipfiles folder was missing at startup, since
            // zipPaths then stays empty. The boolean result of Unzipfile is ignored; on failure
            // the folder simply holds fewer or no frames.
            Unzipfile(dir.getAbsolutePath(),zipPaths.get(effectIndex),unzippedDir);
            Log.e("path....", zipPaths.get(effectIndex)+"");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Loading must precede setBitmaps so the view receives the frames just extracted
            // rather than the ones from the previous effect.
            loadEffectBitmaps();
            if(progressDialog.isShowing())
                progressDialog.dismiss();
            imageView.setBitmaps(effectBitmaps);

        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Applying effect, please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }
    }

    MyView2 imageView;
    RelativeLayout middleLayout,galleryLayout,imageLayout;
    /**
     * Static, so other classes can read the width measured in onCreate; every square size in this
     * screen is derived from it.
     */
    static int screenWidth;
    int screenHeight;
    TwoWayGridView gridView;
    String unzippedDir,appDataDir;
    File workDir;
    int selectedIndex;
    private ImageAdapter adapter;
    /**
     * Static and shared. Each load clears and refills this same list instead of creating a new
     * one.
     */
    static ArrayList<Bitmap> effectBitmaps;
    ArrayList<Integer> effectIconIds;
    ArrayList<String> effectNames;
    EffectTask effectTask;
    private ProgressDialog progressDialog;
    /**
     * The grid adapter takes these drawables together with effectNames by index, so both lists
     * must keep the same 16-entry order.
     */
    int [] effectIcons={R.drawable.devileyes,R.drawable.eye,R.drawable.scaryeyes,
            R.drawable.hairs,R.drawable.lipkiss,R.drawable.liplick,R.drawable.glasses,R.drawable.fire,
            R.drawable.heartparticles,R.drawable.rain,R.drawable.hearts,R.drawable.bubble,R.drawable.fireworks,
            R.drawable.redhearts,R.drawable.snow,R.drawable.particles };

    /**
     * Replaced in onCreate when the zipfiles folder exists; entry i is always the path of
     * zip{i}.zip, whatever files the folder actually contains.
     */
    ArrayList<String> zipPaths=new ArrayList<String>();
    private ConnectionDetector cd;
    private Context ownerContext=this;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * 0 until the first run started by tapping the already selected index; that branch sets it to
     * 1, after which tapping the same index does not re-extract.
     */
    int busy=0;

    File croppedFile;

    /**
     * Overwrites the same croppedimages/background.jpg on every call. Write errors are only
     * printed, and the media scan is requested even if the write failed.
     */
    private void saveCroppedBitmap (Bitmap bmp) {

        String pathname= Environment.getExternalStorageDirectory()+"/Android/data/"+ownerContext.getPackageName();
        File dir = new File (pathname, "croppedimages");
        dir.mkdirs();
        croppedFile= new File(dir, "background.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(croppedFile);
            // Quality 100 is the maximum JPEG quality; the encoder is still lossy.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(this,
                new String[] { croppedFile.toString() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri)
                    {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        // This callback runs later on the scanner's thread, so baseImagePath is not
                        // yet set when saveCroppedBitmap returns.
                        SharedState.baseImagePath=path;

                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    private  void prepareBackground()
    {
        Bitmap srcBitmap;
        // Side length is screenWidth minus a sixteenth, using integer division. For example, 1080
        // - 1080/16 = 1080 - 67 = 1013 px. This is the same size given to imageLayout in onCreate.
        // The photo is stretched to the square without keeping its aspect ratio.
        Bitmap dstBitmap= Bitmap.createBitmap(screenWidth-screenWidth/16,screenWidth-screenWidth/16,Bitmap.Config.ARGB_8888);
        srcBitmap=Bitmap.createScaledBitmap(SharedState.selectedBitmap,screenWidth-screenWidth/16,screenWidth-screenWidth/16,true);


        Canvas c=new Canvas(dstBitmap);
        c.drawBitmap(srcBitmap,0,0,null);

        saveCroppedBitmap(dstBitmap);


    }

    /**
     * Only .png files are taken, in the order of their names, which number the frames. If the
     * folder does not exist, the list is left empty.
     */
    private  void loadEffectBitmaps()
    {
        // Emptying the list first means a missing folder leaves no stale frames from an earlier
        // effect.
        effectBitmaps.clear();
        File effects=new File(unzippedDir);
        if(effects.exists())
        {
            File[] filesInDir=effects.listFiles();
            // File sorts by full path as a string, so "10.png" comes before "2.png"; frame names
            // need equal-width numbers for the animation to play in order.
            Arrays.sort(filesInDir);
            for(int i=0;i<filesInDir.length;i++)
            {
                if(filesInDir[i].getAbsolutePath().endsWith(".png"))
                {
                    Bitmap b= BitmapFactory.decodeFile(filesInDir[i].getAbsolutePath());
                    effectBitmaps.add(b);
                }
            }
        }
    }

    /**
     * Extracts every file entry of the archive at FileName into zipDestFolder, flattening it. Only
     * the last name part of each entry is kept, so entries with the same name in different archive
     * folders overwrite each other. Folder entries are skipped. Returns false on any IOException
     * and true otherwise. zipSrcFolder is not read.
     */
    public boolean Unzipfile(String zipSrcFolder,String FileName, String zipDestFolder)
    {
        byte bytes[] = new byte[1024];
        ZipInputStream zipinputstream = null;
        FileOutputStream fileoutputstream = null;
        try
        {
            //create output directory if not exists
            File folder = new File(zipDestFolder);
            if (!folder.exists())
            {
                folder.mkdir();
            }
            //get the zip file content
            zipinputstream = new ZipInputStream(new FileInputStream(FileName));
            ZipEntry zipentry;

            //get the zipped file list entry
            while ((zipentry = zipinputstream.getNextEntry()) != null)
            {
                String entryName = zipentry.getName();
                if (zipentry.isDirectory()) { continue; }

                System.out.println("origin file: " + entryName);
                String nm = new File(entryName).getName(); // remove path info

                File destNewFile = new File(zipDestFolder + File.separator + nm);
                System.out.println("file unzip : " + destNewFile.getAbsoluteFile());
                //create all non exists folders
                //else you will hit FileNotFoundException for compressed folder
                File destFile = new File(destNewFile.getParent());
                destFile.mkdirs();

                fileoutputstream = new FileOutputStream(destNewFile);

                int n;
                // Copies the current entry in chunks of up to 1024 bytes. read returns -1 at the
                // end of the entry, which ends this loop before getNextEntry moves on.
                while ((n = zipinputstream.read(bytes)) > 0)
                {
                    fileoutputstream.write(bytes, 0, n);
                }

                fileoutputstream.close();
            }

            zipinputstream.closeEntry();
            zipinputstream.close();

            System.out.println("Done");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // The finally block still runs and closes any open streams before false is returned.
            return false;
        }
        finally
        {
            try
            {
                if (fileoutputstream != null) fileoutputstream.close();
                if (zipinputstream != null) zipinputstream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return true;
    }



    // Exit Dialog
    static  Boolean connected=false;
    Button exitButton, cancelButton;
    TextView titleText;
    Dialog dialog;

    /**
     * Builds a fresh untitled, non-cancelable dialog on each back press. The dialog is three
     * quarters of the screen width; for example, 1080 / 4 * 3 = 810 px.
     */
    public void exitDialog() {

        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_title);

        dialog.getWindow().setLayout(screenWidth / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);

        dialog.show();
        dialog.setCancelable(false);

        titleText = (TextView) dialog.findViewById(R.id.txt_title);
        titleText.setText("Do you want to exit?");
        cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        cancelButton.setText("Cancel");
        exitButton = (Button) dialog.findViewById(R.id.btn_exit);
        exitButton.setText("Exit");
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // putBoolean only stages the value on the shared editor. It reaches storage only
                // when commit or apply is called on that editor, as the done action does.
                if(imageView.centerImage==true || imageView.fitImage==true)
                    prefsEditor.putBoolean("status",true);
                else
                    prefsEditor.putBoolean("status",false);
                // Removes any pending frameTicker posts from the view's handler, so the animation
                // stops before the activity finishes.
                imageView.handler.removeCallbacks(imageView.frameTicker);
                dialog.dismiss();
                finish();
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dialog.cancel();
            }
        });

    }
    @Override
    public void onBackPressed() {

        exitDialog();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static, so the adapter set up below and other classes can reach this activity instance.
        activityContext=this;



        setContentView(R.layout.activity_editscreen);


        cd = new ConnectionDetector(getApplicationContext());
        connected =cd.isConnectingToInternet();



        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screenWidth=displaymetrics.widthPixels;
        screenHeight=displaymetrics.heightPixels;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar11);
        toolbar.setTitle("Effects");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageView.handler.removeCallbacks(imageView.frameTicker);

                if(imageView.centerImage==true || imageView.fitImage==true)
                    prefsEditor.putBoolean("status",true);
                else
                    prefsEditor.putBoolean("status",false);

                finish();
            }
        });

        prefs=getSharedPreferences(getPackageName(),MODE_PRIVATE);
        prefsEditor=prefs.edit();



        middleLayout=(RelativeLayout) findViewById(R.id.middlelayout);
        imageLayout=(RelativeLayout)findViewById(R.id.imagelayout);
        // The image area is the same square as the saved background, so the effect layout matches
        // the saved photo pixel for pixel.
        imageLayout.getLayoutParams().width=screenWidth-screenWidth/16;
        imageLayout.getLayoutParams().height=screenWidth-screenWidth/16;
        imageView= (MyView2) findViewById(R.id.imageview);
        galleryLayout=(RelativeLayout)findViewById(R.id.editgallerylayout);
        galleryLayout.getLayoutParams().width=screenWidth;
        // The gallery strip is one third of the screen width high, matching the 1/3 column width
        // and row height given to the grid below.
        galleryLayout.getLayoutParams().height=screenWidth/3;
        gridView=(TwoWayGridView)findViewById(R.id.gridview);
        imageView.setBitmap(SharedState.selectedBitmap);
        appDataDir= Environment.getExternalStorageDirectory()+"/Android/data/"+ownerContext.getPackageName();
        effectBitmaps=new ArrayList<Bitmap>();
        // Needs screenWidth and SharedState.selectedBitmap, so it must run after both are set
        // above.
        prepareBackground();



        effectIconIds=new ArrayList<Integer>();



        //Delete Working Directories



        workDir=new File(appDataDir+"/unzippedfiles");
        // Deletes only the files directly inside the folder. The folder itself is then removed
        // only if that left it empty, for example when it had no subfolders.
        if(workDir.isDirectory()){

            String[] children = workDir.list();
            for (int i = 0; i <children.length; i++) {
                new File(workDir,children[i]).delete();
            }
        }
        workDir.delete();
        workDir=new File(appDataDir+"/process1");
        if(workDir.isDirectory()){

            String[] children = workDir.list();
            for (int i = 0; i <children.length; i++) {
                new File(workDir,children[i]).delete();
            }
        }
        workDir.delete();
        workDir=new File(appDataDir+"/process2");
        if(workDir.isDirectory()){

            String[] children = workDir.list();
            for (int i = 0; i <children.length; i++) {
                new File(workDir,children[i]).delete();
            }
        }
        workDir.delete();


        effectIconIds.add(R.drawable.devileyes);
        effectIconIds.add(R.drawable.eye);
        effectIconIds.add(R.drawable.scaryeyes);
        effectIconIds.add(R.drawable.hairs);
        effectIconIds.add(R.drawable.lipkiss);
        effectIconIds.add(R.drawable.liplick);
        effectIconIds.add(R.drawable.glasses);
        effectIconIds.add(R.drawable.fire);
        effectIconIds.add(R.drawable.heartparticles);
        effectIconIds.add(R.drawable.rain);
        effectIconIds.add(R.drawable.hearts);

        effectIconIds.add(R.drawable.bubble);
        effectIconIds.add(R.drawable.fireworks);
        effectIconIds.add(R.drawable.redhearts);
        effectIconIds.add(R.drawable.snow);
        effectIconIds.add(R.drawable.particles);



        effectNames=new ArrayList<String>();
        effectNames.add("Devileyes");
        effectNames.add("Girleyes");
        effectNames.add("Scaryeyes");
        effectNames.add("Hairs");
        effectNames.add("Lipkiss");
        effectNames.add("Liplick");
        effectNames.add("Glasses");
        effectNames.add("Fire");
        effectNames.add("Heartparticles");
        effectNames.add("Rain");
        effectNames.add("Hearts");
        effectNames.add("Bubbles");
        effectNames.add("Fireworks");
        effectNames.add("Redhearts");
        effectNames.add("Snow");
        effectNames.add("Particles");


        // The outer loop rebuilds the same list once per file. The result for n files is zip0.zip
        // to zip{n-1}.zip in this folder, so grid position p loads zip{p}.zip.
        String zipDirPath = appDataDir + "/zipfiles";
        File dir = new File(zipDirPath);
        if(dir.exists())
        {
            File[] zipFiles=dir.listFiles();
            for (File temp:zipFiles)
            {
                zipPaths=new ArrayList<String>(zipFiles.length);
                for(int i=0;i<zipFiles.length;i++)
                    zipPaths.add(new File(dir, "zip" + i + ".zip").getAbsolutePath());
            }
        }



        adapter=new ImageAdapter(activityContext,effectIcons,effectNames);
        gridView.setAdapter(adapter);
        gridView.setColumnWidth(screenWidth/3);
        gridView.setRowHeight(screenWidth/3);

        gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

                // Positions 7 to 15 switch the view to fit mode and positions 0 to 6 to center
                // mode. These flags also decide the "status" preference saved on exit.
                if(position>6)
                {
                    imageView.fitImage=true;
                    imageView.centerImage=false;

                }
                else
                {
                    imageView.fitImage=false;
                    imageView.centerImage= true;
                }

                // selectedIndex starts at 0, so the first tap on position 0 lands here and
                // extracts that effect, but only while busy is 0.
                if(position==selectedIndex) {
                    if (busy == 0) {

                        selectedIndex = position;
                        effectTask = new EffectTask(selectedIndex);
                        effectTask.execute();
                        busy=1;
                    }
                }

                else
                {

                    // Switching effects first empties and removes the extraction folder, so frames
                    // from the previous archive cannot mix with the new ones.
                    String unzippedDir = appDataDir + "/unzippedfiles";
                    File dir = new File(unzippedDir);
                    if( dir.isDirectory()){

                        String[] children = dir.list();
                        for (int i = 0; i< children.length; i++) {
                            new File(dir, children[i]).delete();
                        }
                    }
                    dir.delete();
                    // Clears the view's frames before the new task starts; the new frames are set
                    // in EffectTask.onPostExecute.
                    imageView.setBitmaps(null);
                    selectedIndex=position;
                    effectTask = new EffectTask(selectedIndex);
                    effectTask.execute();
                }







            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.editscreen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_done) {

            // startActivity returns before Sharescreen is created, so the SharedState values set
            // later in this branch are in place when it starts.
            startActivity(new Intent(this, Sharescreen.class));
            imageView.sendvalues();
            imageView.handler.removeCallbacks(imageView.frameTicker);
            // Tells the next screen where the current effect's frames were extracted.
            SharedState.effectFramesDir = unzippedDir;

            imageView.fitImage=false;
            imageView.centerImage=false;

            // Each value is truncated to int; for example, a posX of 12.9 is stored as 12.
            prefsEditor.putInt("xposition",(int)SharedState.posX);
            prefsEditor.putInt("yposition",(int)SharedState.posY);
            prefsEditor.putInt("width",(int)SharedState.width);
            prefsEditor.putInt("height",(int)SharedState.height);
            prefsEditor.putInt("angle",(int)SharedState.rotationDegrees);
            prefsEditor.putInt("savewidth",(int)SharedState.scaleWidth);
            prefsEditor.putInt("saveheight",(int)SharedState.scaleHeight);
            prefsEditor.putInt("savex",(int)SharedState.overlayX);
            prefsEditor.putInt("savey",(int)SharedState.overlayY);

            // commit writes everything staged on this editor, including any "status" flag put
            // earlier.
            prefsEditor.commit();





            Log.e("tag",SharedState.scaleWidth+"   "+SharedState.scaleHeight);
            Log.e("tag",SharedState.overlayX+"   "+SharedState.overlayY);
            Log.e("tag",""+SharedState.rotationDegrees);





        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reattaches the frames still held in the static list after returning from another screen.
        if(effectBitmaps.size()>0) {
            imageView.setBitmaps(effectBitmaps);
        }
        imageView.invalidate();

        // Only process1 and process2 are cleared here; unzippedfiles is kept, so the current
        // effect's frames remain.
        workDir=new File(appDataDir+"/process1");
        if(workDir.isDirectory()){

            String[] children = workDir.list();
            for (int i = 0; i <children.length; i++) {
                new File(workDir,children[i]).delete();
            }
        }
        workDir.delete();
        workDir=new File(appDataDir+"/process2");
        if(workDir.isDirectory()){

            String[] children = workDir.list();
            for (int i = 0; i <children.length; i++) {
                new File(workDir,children[i]).delete();
            }
        }
        workDir.delete();

    }
}
