// Stand-in for the device's media scanner: it reports each scanned file back to the listener
// with its path, later on the main looper, as the device reports a finished scan.
package com.midevex.selfieanimator.standins;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ReportingMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   final MediaScannerConnection.OnScanCompletedListener callback) {
        if (callback == null) {
            return;
        }
        for (final String path : paths) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanCompleted(path, Uri.fromFile(new File(path)));
                }
            });
        }
    }
}
