/*
 * Robolectric tests that a photo taken with the camera or picked from the gallery reaches the
 * editor cut to its centred square. The camera is played by CameraStandIn, registered as a capture
 * activity, which writes a 300x600 photo to the file named in the app's EXTRA_OUTPUT uri; the
 * gallery pick comes from AppFlow. Each path ends in cropAndEdit, which presses Done on the crop
 * screen, builds the editor from the intent that follows, and returns the bitmap that both the
 * editor and SharedState hold.
 */
package com.midevex.selfieanimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoInTest {

    /** The device's camera: writes its photo where EXTRA_OUTPUT says. */
    public static class CameraStandIn extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The app names the photo file through its file provider, so the uri's authority is
            // the provider's, not a plain file path.
            Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("com.midevex.selfieanimator.provider", output.getAuthority());
            try {
                // The provider path maps back to a file under external storage once
                // /external_files/ is removed: /external_files/myDir/myPicName.jpg becomes
                // myDir/myPicName.jpg, the file checked at the end of the camera test.
                AppFlow.writePhoto(new File(Environment.getExternalStorageDirectory(), output.getPath().replace("/external_files/", "")), 300, 600);
            } catch (Exception e) {
                // onCreate cannot throw a checked exception, so a failed write ends the test as an
                // assertion error.
                throw new AssertionError(e);
            }
            // The test reads this result code from the shadow and hands it back to the home
            // screen.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Before
    public void setUp() throws Exception {
        AppFlow.freshProcess();
    }

    /** CropImageActivity, then Done: the square that reaches the editor. */
    private static Bitmap cropAndEdit(Intent crop) {
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity cropScreen = AppFlow.build(CropImageActivity.class, crop);
        // The Done menu item finishes cropping and starts the editor.
        shadowOf(cropScreen).clickMenuItem(R.id.action_done);
        Editscreen editor = AppFlow.build(Editscreen.class, shadowOf(cropScreen).getNextStartedActivity());
        // assertSame checks identity: the editor shows the very bitmap in SharedState, and the
        // cropped and selected bitmaps are one object.
        assertSame(SharedState.selectedBitmap, editor.imageView.stubBitmap);
        assertSame(SharedState.selectedBitmap, SharedState.croppedBitmap);
        return SharedState.selectedBitmap;
    }

    @Test
    public void galleryPhotoReachesTheEditorCutToItsMiddleSquare() throws Exception {
        Bitmap square = cropAndEdit(AppFlow.pickFromGallery(AppFlow.startApp()));
        // 400x200: the square is x 100..300, all of it the middle band
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // Pixels near both edges of the square, x 2 and x 197, still lie in the photo's middle
        // band.
        AppFlow.assertColor(AppFlow.MIDDLE, square.getPixel(2, 100));
        AppFlow.assertColor(AppFlow.MIDDLE, square.getPixel(197, 100));
    }

    @Test
    public void cameraPhotoReachesTheEditorCutToItsMiddleSquare() throws Exception {
        ComponentName camera = new ComponentName(RuntimeEnvironment.getApplication(), CameraStandIn.class);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        MainActivity main = AppFlow.startApp();
        main.startButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.OpenCamera).performClick();
        Intent shoot = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // The capture intent is also queued as a plain started activity; taking it off here lets
        // the next call return the crop intent that follows.
        shadowOf(main).getNextStartedActivity();
        // The camera is run on a copy of the intent, so it reads the same EXTRA_OUTPUT uri the app
        // sent.
        Activity shot = Robolectric.buildActivity(CameraStandIn.class, new Intent(shoot)).setup().get();
        // The result carries null data: the photo is found only through the output file the camera
        // wrote.
        shadowOf(main).receiveResult(shoot, shadowOf(shot).getResultCode(), null);

        Bitmap square = cropAndEdit(shadowOf(main).getNextStartedActivity());
        // 300x600 drawn in three upright bands: the middle square of the photo is y 150..450
        assertEquals(300, square.getWidth());
        AppFlow.assertColor(AppFlow.LEFT, square.getPixel(30, 150));
        // Row 150 of the square is row 300 of the photo; x 30 and x 270 lie in its left and right
        // bands.
        AppFlow.assertColor(AppFlow.RIGHT, square.getPixel(270, 150));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "myDir/myPicName.jpg"), MainActivity.photoFile);
    }

    @Test
    public void cancelledPickOpensNothing() throws Exception {
        MainActivity main = AppFlow.startApp();
        main.startButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.OpenGallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Drops the pick intent from the plain queue, so the check below sees only what the
        // cancelled result starts.
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick with no data must start no crop screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
