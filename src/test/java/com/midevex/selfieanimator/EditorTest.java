/*
 * Robolectric tests of the editor screen. Each one reaches Editscreen through the real start,
 * gallery pick and crop steps in AppFlow. They check which frames an effect loads and how
 * MyView2.imageMatrix places them. They check what Done writes to SharedState and shared
 * preferences after a drag or a two-finger gesture, that the frame ticker stops when the screen
 * closes, and how back and up leave the screen. Much of this state lives in static fields, so each
 * test first resets it.
 */
package com.midevex.selfieanimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Before
    public void setUp() throws Exception {
        // Static fields keep their values between tests in one JVM; without this reset, one test's
        // effect frames or flags would carry into the next.
        AppFlow.freshProcess();
    }

    /**
     * Reads the static matrix the editor's view draws with; MTRANS_X and MSCALE_X index into its
     * nine values.
     */
    private static float[] matrix() {
        float[] values = new float[9];
        MyView2.imageMatrix.getValues(values);
        return values;
    }

    @Test
    public void faceEffectsPlayTheirOwnFramesCentredAndTheOthersFillThePicture() throws Exception {
        Editscreen editor = AppFlow.openEditor();
        AppFlow.chooseEffect(editor, 2);
        // scaryeyes, in its green, 64 px square and centred in the 300 px preview
        assertEquals(0xff00c853, Editscreen.effectBitmaps.get(0).getPixel(32, 32));
        // The view plays the very list the editor loaded, not a separate copy.
        assertSame(Editscreen.effectBitmaps, editor.imageView.frames);
        // (300 - 64) / 2 = 118 centres the 64-pixel frame at scale 1.
        assertEquals(118f, matrix()[Matrix.MTRANS_X], 0.01f);
        assertEquals(1f, matrix()[Matrix.MSCALE_X], 0.01f);

        AppFlow.chooseEffect(editor, 9);
        // rainfall, in its cyan, scaled to fill the preview
        assertEquals(5, Editscreen.effectBitmaps.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(0xff00b8d4, Editscreen.effectBitmaps.get(i).getPixel(32, 32));
        }
        assertEquals(0f, matrix()[Matrix.MTRANS_X], 0.01f);
        // 300 / 64 is about 4.69, so the frame spans the whole preview with no offset.
        assertEquals(300 / 64f, matrix()[Matrix.MSCALE_X], 0.01f);

        AppFlow.close(editor);
        // After the screen is destroyed, a pending frameTicker on the view's handler would keep
        // posting frames to a view that is gone.
        assertFalse(editor.imageView.handler.hasCallbacks(editor.imageView.frameTicker));
    }

    @Test
    public void wideEffectPlaysInOrderAndEachDonePublishesItsOwnWidthAndHeight() throws Exception {
        Editscreen editor = AppFlow.openEditor();
        // devil eyes' archive replaced by frames twice as wide as high, each in its own colour
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};
        // Overwriting the copied archive in external storage before the effect is chosen makes the
        // editor load these frames instead.
        File zip = new File(Environment.getExternalStorageDirectory(), "Android/data/com.midevex.selfieanimator/zipfiles/zip0.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < colours.length; i++) {
            Bitmap frame = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colours[i]);
            // Entries are written in colour order, so the check below fails if the frames come
            // back in any other order.
            out.putNextEntry(new ZipEntry("wide_0000" + i + ".png"));
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.closeEntry();
        }
        out.close();
        AppFlow.chooseEffect(editor, 0);
        for (int i = 0; i < colours.length; i++) {
            assertEquals(colours[i], Editscreen.effectBitmaps.get(i).getPixel(0, 0));
        }

        shadowOf(editor).clickMenuItem(R.id.action_done);
        assertEquals(64f, SharedState.scaleWidth, 0.01f);
        assertEquals(32f, SharedState.scaleHeight, 0.01f);
        // These are the centring offsets for a 64 by 32 frame: (300 - 64) / 2 = 118 across and
        // (300 - 32) / 2 = 134 down.
        assertEquals(118f, SharedState.overlayX, 0.01f);
        assertEquals(134f, SharedState.overlayY, 0.01f);
        // A second Done with no change in between must give the same placement, which catches
        // values that add up from one Done to the next.
        shadowOf(editor).clickMenuItem(R.id.action_done);
        assertEquals(118f, SharedState.overlayX, 0.01f);
        assertEquals(134f, SharedState.overlayY, 0.01f);
        assertEquals(64f, SharedState.width, 0.01f);
    }

    @Test
    public void draggedEffectIsPublishedAndSavedByDone() throws Exception {
        Editscreen editor = AppFlow.openEditor();
        AppFlow.chooseEffect(editor, 0);
        // Starting from the centred position (118, 118), a drag of 20 right and 10 down should
        // move the effect to (138, 128).
        AppFlow.drag(editor.imageView, 150, 150, 170, 160);
        Sharescreen share = AppFlow.done(editor);

        assertEquals(138f, SharedState.posX, 0.01f);
        assertEquals(128f, SharedState.posY, 0.01f);
        assertEquals(138f, SharedState.overlayX, 0.01f);
        assertEquals(64f, SharedState.scaleWidth, 0.01f);
        assertEquals(0f, SharedState.rotationDegrees, 0.01f);
        // Done also writes the placement into preferences named after the package, as whole
        // numbers, and sets the status flag.
        SharedPreferences prefs = editor.getSharedPreferences(editor.getPackageName(), 0);
        assertEquals(138, prefs.getInt("xposition", -1));
        assertEquals(128, prefs.getInt("savey", -1));
        assertEquals(64, prefs.getInt("savewidth", -1));
        assertTrue(prefs.getBoolean("status", false));
        assertEquals(Environment.getExternalStorageDirectory() + "/Android/data/com.midevex.selfieanimator/unzippedfiles", SharedState.effectFramesDir);

        // The share screen's still is the same cropped Bitmap object that was passed along in
        // SharedState.
        assertSame(SharedState.croppedBitmap, share.gifView.stubBitmap);
        // After two seconds of main-looper time, the share preview must be showing one of the
        // effect's frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Editscreen.effectBitmaps.contains(share.gifView.currentFrame));
    }

    @Test
    public void twoFingersScaleAndRotateTheEffect() throws Exception {
        Editscreen editor = AppFlow.openEditor();
        AppFlow.chooseEffect(editor, 0);
        MyView2 view = editor.imageView;
        AppFlow.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down 100 pixels to the right of the first.
        AppFlow.touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // twice as far apart, and turned a quarter
        AppFlow.touch(view, MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
        // The fingers end 200 apart on a vertical line, so the scale doubles (64 to 128) and the
        // angle turns from 0 to 90 degrees.
        AppFlow.touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 100, 300);
        AppFlow.touch(view, MotionEvent.ACTION_UP, 100, 100);
        AppFlow.done(editor);

        assertEquals(90f, SharedState.rotationDegrees, 0.01f);
        assertEquals(128f, SharedState.scaleWidth, 0.01f);
        assertEquals(128f, SharedState.scaleHeight, 0.01f);
        assertEquals(114f, SharedState.posX, 0.5f);
        assertEquals(36f, SharedState.posY, 0.5f);
        assertEquals(-14f, SharedState.overlayX, 0.5f);
        SharedPreferences prefs = editor.getSharedPreferences(editor.getPackageName(), 0);
        // The angle and size are also saved as whole numbers.
        assertEquals(90, prefs.getInt("angle", -1));
        assertEquals(128, prefs.getInt("saveheight", -1));
    }

    @Test
    public void backAsksBeforeLeavingAndUpCloses() throws Exception {
        Editscreen editor = AppFlow.openEditor();
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // Cancel must close the dialog and leave the editor running.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        // Exit is the path that finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(editor.isFinishing());

        Editscreen again = AppFlow.openEditor();
        Toolbar toolbar = (Toolbar) again.findViewById(R.id.toolbar11);
        // The toolbar's up button is found by its type and clicked; unlike back, it must finish
        // the screen without asking.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(again.isFinishing());
    }
}
