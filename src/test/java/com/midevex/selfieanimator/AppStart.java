package com.midevex.selfieanimator;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user does (Myapplication, then MainActivity), waits for the first run's
 * copy of the effects, prints what the home screen shows and writes it to target/home-screen.png.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = AppFlow.startApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        File zips = new File(Environment.getExternalStorageDirectory(), "Android/data/" + main.getPackageName() + "/zipfiles");
        System.out.println("Toolbar:  " + main.toolbar.getTitle());
        System.out.println("Caption:  " + main.captionText.getText());
        System.out.println("Button:   " + main.startButton.getText());
        System.out.println("Effects copied: " + zips.list().length + " zips in " + zips);
        System.out.println("Preview:  " + MainActivity.frameBitmaps.size() + " frames of zip8 over the bg picture");

        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/home-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen:   " + png.getAbsolutePath());
    }
}
