/*
 * Robolectric tests of the home screen, each run after AppFlow.freshProcess: they start
 * MainActivity through AppFlow and check what it leaves behind, namely the files copied under
 * external storage, the toolbar and caption, the animated preview's pixels, the banner, the
 * dialogs it shows and the intents it starts. Time is moved on by idling the main looper, so
 * delayed frames and posted work run before pixels or the finishing state are read. The last test
 * saves a placement through the editor and share screens, restarts, and checks that both the home
 * preview and the GIF made from it show the overlay where it was dragged.
 */
package com.midevex.selfieanimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.freshProcess();
    }

    @Test
    public void firstStartCopiesTheEffectsAndPlaysZip8OverTheBackground() throws Exception {
        MainActivity main = AppFlow.startApp();

        // The app's folder under external storage, where the first start is expected to copy zip0
        // to zip15 and fill unzippedfiles2 with five entries.
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.midevex.selfieanimator");
        for (int i = 0; i < 16; i++) {
            // File.length gives 0 for a missing file, so this fails both when a zip was not copied
            // and when it was copied empty.
            assertTrue("zip" + i, new File(data, "zipfiles/zip" + i + ".zip").length() > 0);
        }
        assertEquals(5, new File(data, "unzippedfiles2").list().length);
        assertEquals("Selfie Animator", main.toolbar.getTitle().toString());
        assertNotNull(main.captionText.getTypeface());
        // The ffmpeg binary goes to the app's private data folder and must carry the executable
        // bit, not merely exist.
        assertTrue(new File("/data/data/com.midevex.selfieanimator/ffmpeg").canExecute());

        // Moving the main looper's clock on by two seconds runs the delayed frame callbacks, so
        // the preview has a drawn frame to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // zip8 is heartparticles, drawn in its own pink
        assertEquals(0xffff80ab, main.gifView.currentFrame.getPixel(32, 32));

        AppFlow.close(main);
        // Closing must take the frame ticker off the preview's handler; a ticker left queued would
        // keep posting frames to a closed screen.
        assertFalse(main.gifView.handler.hasCallbacks(main.gifView.frameTicker));
    }

    @Test
    public void savedStateWhosePhotoIsGoneStartsTheDefaultHome() throws Exception {
        // Mode 0 is MODE_PRIVATE; status true makes the start look like a saved state exists,
        // while no saved photo file has been made.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.midevex.selfieanimator", 0).edit().putBoolean("status", true).commit();
        MainActivity main = AppFlow.startApp();
        // With no photo behind the saved state, the home falls back to the default preview, the
        // same pink frame as on a first start.
        assertFalse(MainActivity.showingSaved);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0xffff80ab, main.gifView.currentFrame.getPixel(32, 32));
    }

    @Test
    public void startOpensTheSourceDialogAndTheCrossClosesIt() throws Exception {
        MainActivity main = AppFlow.startApp();
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, here the photo
        // source chooser.
        main.startButton.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertNotNull(chooser.findViewById(R.id.OpenCamera));
        assertNotNull(chooser.findViewById(R.id.OpenGallery));
        // cancelimagegall is the cross, which must dismiss the chooser.
        chooser.findViewById(R.id.cancelimagegall).performClick();
        assertFalse(chooser.isShowing());
    }

    @Test
    public void backOnlineShowsTheFeedsAppsInTheExitDialog() throws Exception {
        MainActivity main = AppFlow.startApp();
        // The exit dialog below shows four app names, so both lists need four or more entries
        // before back is pressed.
        AppFlow.waitFor(() -> MainActivity.apps.size() >= 4 && SharedState.moreApps.size() >= 4);
        assertTrue(main.findViewById(R.id.banner_laymain).isShown());
        assertTrue(((FrameLayout) main.findViewById(R.id.banner_main)).getChildAt(0) instanceof AdView);
        // Exactly one child: the banner holds a single AdView, so it is not added twice.
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.banner_main)).getChildCount());

        // Online, back does not finish the activity but shows the exit dialog; the offline test
        // shows the other case.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        String[] names = {"Photo Frames", "Sketch Maker", "Collage Studio", "Face Warp"};
        // Text view ids in the same order as the expected names, so index i pairs each tile with
        // its app.
        int[] texts = {R.id.firstText, R.id.secondText, R.id.thirdText, R.id.fourthText};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) exit.findViewById(texts[i])).getText().toString());
        }
        // The third tile opens the store page for Collage Studio, the third name.
        exit.findViewById(R.id.thirdImage).performClick();
        assertEquals("market://details?id=com.example.collagestudio", shadowOf(main).getNextStartedActivity().getDataString());

        exit.findViewById(R.id.cancelImage).performClick();
        assertFalse(exit.isShowing());
        // The cross only hides the dialog; the activity keeps running until a second back press
        // and the exit image.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuOpensMarketUrlsOnlineAndTheNoInternetDialogOffline() throws Exception {
        MainActivity main = AppFlow.startApp();
        // clickMenuItem runs the activity's menu handling; rate us opens the app's own store page,
        // and more opens a publisher search.
        shadowOf(main).clickMenuItem(R.id.action_rate_us);
        assertEquals("market://details?id=com.midevex.selfieanimator", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.action_more);
        assertEquals("market://search?q=pub:Sample+Studio", shadowOf(main).getNextStartedActivity().getDataString());

        AppFlow.goOffline();
        // A second activity is started after going offline, and its menu and banner are checked
        // instead of the first one's.
        MainActivity offline = AppFlow.startApp();
        shadowOf(offline).clickMenuItem(R.id.action_rate_us);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection please try again later", shadowOf(dialog).getMessage().toString());
        // Offline, the banner row stays hidden.
        assertFalse(offline.findViewById(R.id.banner_laymain).isShown());
        offline.onBackPressed();
        // Offline, back finishes at once, with no exit dialog.
        assertTrue(offline.isFinishing());
    }

    @Test
    public void refusedStoragePermissionShowsTheDialogWhoseExitFinishes() throws Exception {
        MainActivity main = AppFlow.startApp();
        // The storage permission is requested as soon as the activity starts.
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is fed straight into the callback with request code 0, as if the user had
        // refused.
        main.onRequestPermissionsResult(0, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App requires Storage permissions to work perfectly..!", shadowOf(dialog).getTitle().toString());
        // The negative button is the dialog's exit; the main looper is then idled so that any work
        // the click posted runs before isFinishing is read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void relaunchAfterDoneShowsTheSavedPlacementAndMakesItsGif() throws Exception {
        // Builds the saved placement: effect 0 in the editor, dragged from (150, 150) to (170,
        // 160), that is by (20, 10), then Done.
        Editscreen editor = AppFlow.openEditor();
        AppFlow.chooseEffect(editor, 0);
        AppFlow.drag(editor.imageView, 150, 150, 170, 160);
        Sharescreen share = AppFlow.done(editor);
        share.finish();

        // A second fresh process, so the new home screen has to read the placement back from what
        // was saved.
        AppFlow.freshProcess();
        MainActivity main = AppFlow.startApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Drawing the preview into its own bitmap gives the pixels as shown, overlay included,
        // instead of the bare frame.
        Bitmap shown = Bitmap.createBitmap(main.gifView.getWidth(), main.gifView.getHeight(), Bitmap.Config.ARGB_8888);
        main.gifView.draw(new Canvas(shown));
        // the devil eyes' red frame was dragged by (20, 10) from the centre: it now covers (170, 160)
        AppFlow.assertColor(0xffd50000, shown.getPixel(170, 160));
        // Away from the overlay the photo's middle band shows through.
        AppFlow.assertColor(AppFlow.MIDDLE, shown.getPixel(60, 60));

        main.gifView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Sharescreen.class.getName(), open.getComponent().getClassName());
        // These match 150 − 64 / 2 + 20 = 138: a 64-wide overlay centred on 150 and moved 20 to
        // the right.
        assertEquals(138, (int) SharedState.overlayX);
        assertEquals(64, (int) SharedState.scaleWidth);
        // The share screen is built from the intent the preview click started, so the GIF is made
        // from the saved placement.
        File gif = AppFlow.makeGif(AppFlow.build(Sharescreen.class, open));
        AppFlow.assertColor(0xffd50000, AppFlow.gifFirstFrame(gif, new int[1]).getRGB(170, 160));
    }
}
