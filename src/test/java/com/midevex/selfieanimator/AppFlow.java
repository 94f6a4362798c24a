package com.midevex.selfieanimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.midevex.selfieanimator.standins.FeedServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Drives the app as a user does, from its start, for the tests. */
final class AppFlow {
    /** The test photo's three upright bands. */
    static final int LEFT = Color.rgb(200, 30, 30), RIGHT = Color.rgb(30, 30, 200), MIDDLE = Color.rgb(30, 160, 30);

    /** The controller of each screen started here, to close it as the system does. */
    private static final Map<android.app.Activity, ActivityController<?>> controllers = new HashMap<>();

    private AppFlow() {
    }

    /** Idles the main looper until the condition holds, letting background work run. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clears the app's static state, as a new process has it. */
    static void freshProcess() throws Exception {
        // FileProvider keeps the roots it found, and each test has its own external storage
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        MainActivity.apps.clear();
        MainActivity.frameBitmaps.clear();
        MainActivity.assetBitmaps.clear();
        MainActivity.showingSaved = false;
        SharedState.moreApps.clear();
        SharedState.effectFramesDir = null;
        SharedState.baseImagePath = null;
        SharedState.selectedBitmap = null;
        SharedState.croppedBitmap = null;
        Editscreen.effectBitmaps = null;
        MyView2.centerImage = false;
        MyView2.fitImage = false;
        Sharescreen.shareMode = false;
    }

    /** Starts MainActivity, with the apps feed served here, and waits for the home preview. */
    static MainActivity startApp() throws Exception {
        String feed = FeedServer.start();
        MainActivity.appListUrl = feed + "/highapps.xml";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        java.lang.reflect.Field second = MainActivity.class.getDeclaredField("secondAppListUrl");
        second.setAccessible(true);
        second.set(controller.get(), feed + "/pf2.xml");
        MainActivity main = controller.setup().get();
        controllers.put(main, controller);
        waitFor(() -> main.gifView != null && main.startButton != null);
        while (shadowOf(main).getNextStartedActivityForResult() != null || shadowOf(main).getNextStartedActivity() != null) {
            // the storage permission's request
        }
        return main;
    }

    /** Writes a real JPEG: wider than high, red left, green middle, blue right. */
    static File writePhoto(File file, int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(LEFT);
        canvas.drawRect(0, 0, width / 4f, height, paint);
        paint.setColor(MIDDLE);
        canvas.drawRect(width / 4f, 0, width * 3 / 4f, height, paint);
        paint.setColor(RIGHT);
        canvas.drawRect(width * 3 / 4f, 0, width, height, paint);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /** Start, Gallery, a photo picked: returns the intent that opens CropImageActivity. */
    static Intent pickFromGallery(MainActivity main) throws Exception {
        main.startButton.performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.OpenGallery);
        dialog.performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).getNextStartedActivity();
        File photo = writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"), 400, 200);
        shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return shadowOf(main).getNextStartedActivity();
    }

    /** From the app's start to the editor, through a gallery photo and its crop. */
    static Editscreen openEditor() throws Exception {
        MainActivity main = startApp();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, pickFromGallery(main)).setup().get();
        shadowOf(crop).clickMenuItem(R.id.action_done);
        Intent edit = shadowOf(crop).getNextStartedActivity();
        return build(Editscreen.class, edit);
    }

    static <T extends android.app.Activity> T build(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(controller.get(), controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The screen is paused, stopped and destroyed, and its window removed. */
    static void close(android.app.Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Taps the effect at this grid position and waits until its frames play. */
    static void chooseEffect(Editscreen editor, int position) {
        ViewGroup row = (ViewGroup) editor.gridView.getChildAt(0);
        row.getChildAt(position).performClick();
        waitFor(() -> editor.effectTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
    }

    static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** One finger from (x0, y0) to (x1, y1). */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Done in the editor: returns the share screen it opens. */
    static Sharescreen done(Editscreen editor) {
        shadowOf(editor).clickMenuItem(R.id.action_done);
        Intent share = shadowOf(editor).getNextStartedActivity();
        return build(Sharescreen.class, share);
    }

    /** Taps the share tile at this position and waits for a toast or a GIF to share; returns what it started. */
    static Intent tapTile(Sharescreen share, int position) {
        while (shadowOf(share).getNextStartedActivity() != null) {
            // only what this tap starts is returned
        }
        share.appsGrid.performItemClick(null, position, position);
        waitFor(() -> ShadowToast.getLatestToast() != null || Sharescreen.shareMode);
        return shadowOf(share).getNextStartedActivity();
    }

    /** Download: makes the GIF and returns it. */
    static File makeGif(Sharescreen share) {
        ShadowToast.reset();
        tapTile(share, share.appInfos.size() - 1);
        assertEquals("Gif Created Successfully...", ShadowToast.getTextOfLatestToast());
        File gif = new File(SharedState.gifPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Selfie Animator"), gif.getParentFile());
        return gif;
    }

    /** The GIF's first frame, and its frame count. */
    static BufferedImage gifFirstFrame(File gif, int[] frameCount) throws Exception {
        ImageInputStream in = ImageIO.createImageInputStream(gif);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(in);
        BufferedImage frame = reader.read(0);
        frameCount[0] = reader.getNumImages(true);
        in.close();
        return frame;
    }

    /** Colours match within what JPEG and GIF encoding change. */
    static void assertColor(int expected, int actual) {
        int distance = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            distance = Math.max(distance, Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)));
        }
        assertTrue(String.format("expected #%06x, was #%06x", expected & 0xffffff, actual & 0xffffff), distance < 100);
    }
}
