/*
 * Robolectric tests of the share screen, each reached by opening the editor through AppFlow,
 * optionally choosing an effect, and pressing Done. Share apps are faked by registering activities
 * with an image send filter in Robolectric's package manager, and toasts are reset before each
 * test so only its own are read. The tests check the GIF made over the photo, the chooser intent
 * and file reuse on repeated taps, which installed apps get tiles and in what colours, the toast
 * when no effect is chosen, the more-apps list from the feed, and that closing the screen stops
 * the preview and the offline ad polling.
 */
package com.midevex.selfieanimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.freshProcess();
        // Toasts are recorded across tests; resetting keeps getTextOfLatestToast to this test's
        // own.
        ShadowToast.reset();
    }

    /** An app on the device that takes shared images, under this label. */
    private static void installShareApp(String label, String packageName) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // addActivityIfNotPresent returns the activity's info; nonLocalizedLabel is the label
        // shown when no label resource is set.
        packages.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only activities that take ACTION_SEND with an image type are found by a query for
        // sharing a GIF.
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(component, filter);
    }

    private static Sharescreen shareScreenWithEffect(int position) throws Exception {
        Editscreen editor = AppFlow.openEditor();
        AppFlow.chooseEffect(editor, position);
        return AppFlow.done(editor);
    }

    @Test
    public void downloadMakesTheGifOfTheEffectOverThePhoto() throws Exception {
        File gif = AppFlow.makeGif(shareScreenWithEffect(0));
        // One-element array the helper fills with the GIF's frame count.
        int[] frames = new int[1];
        BufferedImage first = AppFlow.gifFirstFrame(gif, frames);
        // Effect 0 makes a five-frame GIF the size of the 300x300 photo.
        assertEquals(5, frames[0]);
        assertEquals(300, first.getWidth());
        assertEquals(300, first.getHeight());
        // the devil eyes' red in the middle, on the photo's green
        AppFlow.assertColor(0xffd50000, first.getRGB(150, 150));
        AppFlow.assertColor(AppFlow.MIDDLE, first.getRGB(20, 20));
    }

    @Test
    public void appTileSharesTheGifAndLaterTapsShareItAgain() throws Exception {
        installShareApp("WhatsApp", "com.whatsapp");
        Sharescreen share = shareScreenWithEffect(0);
        Intent chooser = AppFlow.tapTile(share, 0);
        File folder = new File(Environment.getExternalStorageDirectory(), "Selfie Animator");
        String[] gifs = folder.list();
        assertEquals(1, gifs.length);
        // The file provider uri of the one saved GIF; the space in the folder name appears as %20.
        Uri expected = Uri.parse("content://com.midevex.selfieanimator.provider/external_files/Selfie%20Animator/" + gifs[0]);
        // Checks the first tap's chooser, then taps the same tile twice more and checks each new
        // chooser too.
        for (int tap = 0; tap < 3; tap++) {
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.whatsapp", send.getPackage());
            assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
            // Runs posted work before the next tap, so each tap's chooser is started before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            share.appsGrid.performItemClick(null, 0, 0);
            chooser = shadowOf(share).getNextStartedActivity();
        }
        // Repeated taps reuse the saved GIF instead of writing another.
        assertEquals(1, folder.list().length);
    }

    @Test
    public void closingTheShareScreenStopsItsPreviewAndTheOfflinePolling() throws Exception {
        AppFlow.goOffline();
        Sharescreen share = shareScreenWithEffect(0);
        // Offline, three seconds of looper time let the ad retry run at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int polls = share.adRetryCount;
        assertTrue(polls > 0);
        AppFlow.close(share);
        assertFalse(share.gifView.handler.hasCallbacks(share.gifView.frameTicker));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds after closing add no retries, so the polling stopped with the screen.
        assertEquals(polls, share.adRetryCount);
    }

    @Test
    public void noEffectChosenAsksForOne() throws Exception {
        Editscreen editor = AppFlow.openEditor();
        Sharescreen share = AppFlow.done(editor);
        // With no effect chosen, the first tile shows the toast instead of making a GIF.
        AppFlow.tapTile(share, 0);
        assertEquals("Please select effect to create Gif...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedShareAppsGetTilesBeforeMoreAndDownload() throws Exception {
        installShareApp("Skype", "com.skype.raider");
        installShareApp("Gmail", "com.google.android.gm");
        installShareApp("Notes", "com.example.notes");
        installShareApp("WhatsApp Business", "com.whatsapp.w4b");
        installShareApp("Facebook", "com.facebook.katana");
        Sharescreen share = shareScreenWithEffect(0);
        // Of the five installed apps only WhatsApp Business, Facebook and Gmail get tiles, in that
        // order; Skype and Notes do not, and More and Download always follow in the same grey.
        String[] labels = {"WhatsApp Business", "Facebook", "Gmail", "More", "Download"};
        String[] colours = {"#20b384", "#5d84c2", "#e84c5f", "#a9a8a8", "#a9a8a8"};
        assertEquals(labels.length, share.appsGrid.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            // getView with no view to reuse builds a fresh tile, whose background colour is read.
            View tile = share.appsGrid.getAdapter().getView(i, null, share.appsGrid);
            assertEquals(labels[i], share.appInfos.get(i).getAppName());
            assertEquals(android.graphics.Color.parseColor(colours[i]), ((ColorDrawable) tile.getBackground()).getColor());
        }
        assertEquals("com.google.android.gm", share.appInfos.get(2).getPackName());
    }

    @Test
    public void moreAppsListShowsTheFeedAndOpensTheTappedApp() throws Exception {
        Editscreen editor = AppFlow.openEditor();
        // The feed must hold four apps before Done, so the share screen has them when it opens.
        AppFlow.waitFor(() -> SharedState.moreApps.size() >= 4);
        Sharescreen share = AppFlow.done(editor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = (RecyclerView) share.findViewById(R.id.appgrid);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(((ViewGroup) share.findViewById(R.id.banner_share)).getChildAt(0) instanceof AdView);
        assertEquals(1, ((ViewGroup) share.findViewById(R.id.banner_share)).getChildCount());
        // with the banner shown, the preview, the tiles and the list can each be scrolled onto the screen
        for (int id : new int[]{R.id.shareimageview, R.id.shareappsgrid, R.id.appgrid}) {
            View view = share.findViewById(id);
            // With immediate true the request scrolls the enclosing views at once, so each view's
            // visibility is read after scrolling.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            Rect shown = new Rect();
            assertTrue(view.getGlobalVisibleRect(shown) && shown.height() > 0);
        }
        // The feed's four apps are all laid out as rows.
        assertEquals(4, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Beauty Filters", ((TextView) second.findViewById(R.id.tv_cache_name)).getText().toString());

        // Centre of the second row, in the list's own coordinates, where the touch events are
        // sent.
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart make a tap on the second row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent open = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.beautyfilters", open.getDataString());
    }
}
