/*
 * Plays a list of frames as a looping animation over a background bitmap that is scaled to cover
 * the view and centred. setBitmaps stores the frames, cover-scales them through the static
 * bitmapMatrix and, after one second, starts frameTicker, which shows the next frame every
 * frameDelay ms and invalidates. While MainActivity.showSavedPlacement is true, onDraw rebuilds
 * bitmapMatrix on each draw from the position, size and angle in SharedState, such as the values
 * MyView2.sendvalues writes, so the frame reappears where it was placed there.
 */
package com.midevex.selfieanimator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class Gifplayview2 extends View {

    float viewWidth, viewHeight;
    Bitmap stubBitmap;

    ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
    Handler handler;
    Path framePath, workPath;
    private float bitmapWidth, bitmapHeight;
    Bitmap currentFrame;
    private Paint strokePaint;
    private int frameCount;

    static PointF downPoint = new PointF();
    static PointF midPoint = new PointF();

    static float startSpread = 1f;
    static float[] pointerCoords = null;
    static float startAngle = 0f;
    static float currentAngle = 0f;

    /**
     * Static and public, so every Gifplayview2 instance draws with this one matrix, and
     * setBitmaps, onSizeChanged and onDraw may each overwrite it.
     */
    public static Matrix bitmapMatrix = new Matrix();
    public static Matrix backupMatrix = new Matrix();

    float widthRatio, heightRatio;
    Matrix stubMatrix = new Matrix();

    /**
     * Pause between frames in milliseconds; 1000 / 41 gives about 24 frames per second.
     */
    private int frameDelay = 41;

    float[] matrixValues = new float[4];
    private RectF bounds = new RectF();

    private float[] framePoints = new float[8];
    private float[] transformedPoints = new float[8];

    public Gifplayview2(Context context) {
        super(context);
        init();
    }

    public Gifplayview2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }



    private void init() {

        stubBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_stub);
        handler = new Handler();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#5b547d"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);
        framePath = new Path();
        workPath = new Path();

    }

    private Region clipRegion = new Region();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (stubBitmap != null) {
            canvas.drawBitmap(stubBitmap, stubMatrix, null);
        }

        if (currentFrame != null) {


            if (MainActivity.showSavedPlacement == true) {


                // setTranslate discards the cover scaling that setBitmaps put here, so the stored
                // placement fully replaces it while showSavedPlacement is true.
                bitmapMatrix.setTranslate(SharedState.posX, SharedState.posY);


                // scale the frame to the size stored in SharedState
                float ww = SharedState.scaleWidth / bitmapWidth;
                // Example: a 200 px wide frame with scaleWidth 300 gives ww = 1.5.
                float hh = SharedState.scaleHeight / bitmapHeight;
                // Scaling about posX, posY keeps the top-left corner, which the translate put
                // there, fixed; the rotation that follows pivots on the same point, so with
                // rotationDegrees 90 the frame's top edge points straight down from that corner.
                bitmapMatrix.postScale(ww, hh, SharedState.posX, SharedState.posY);

                // rotate the frame by the stored angle
                bitmapMatrix.postRotate(SharedState.rotationDegrees, SharedState.posX, SharedState.posY);
            }

            canvas.drawBitmap(currentFrame, bitmapMatrix, null);

        }


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;

        if (stubBitmap != null) {
            // Cover scaling: the larger ratio makes the background fill the view both ways and
            // crop the overflow; a 1000 x 2000 view and a 500 x 500 bitmap give ratios 2 and 4, so
            // scale 4.
            widthRatio = viewWidth / (1.0f * stubBitmap.getWidth());

            heightRatio = viewHeight / (1.0f * stubBitmap.getHeight());

            float scale = widthRatio > heightRatio ? widthRatio : heightRatio;

            // The translate centres the unscaled bitmap (here by 250, 750), then postScale grows
            // it about the view centre (500, 1000), so it stays centred.
            stubMatrix.setTranslate((viewWidth - stubBitmap.getWidth()) / 2.0f,
                    (viewHeight - stubBitmap.getHeight()) / 2.0f);
            stubMatrix.postScale(scale, scale, viewWidth / 2.0f, viewHeight / 2.0f);


            // When MainActivity.pendingCount is positive and saved placement is on, the shared
            // matrix starts at MainActivity.frameX, frameY.
            if (MainActivity.pendingCount > 0) {
                if (MainActivity.showSavedPlacement == true) {
                    bitmapMatrix.setTranslate(MainActivity.frameX, MainActivity.frameY);

                }
            }
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }



    /**
     * Uses the last known view size, so before the first layout both sizes are zero and the scale
     * is zero until onSizeChanged recomputes it.
     */
    public void setBitmap(Bitmap b) {
        stubBitmap = b;
        if (b != null) {
            widthRatio = viewWidth / (1.0f * stubBitmap.getWidth());
            heightRatio = viewHeight / (1.0f * stubBitmap.getHeight());
            float scale = widthRatio > heightRatio ? widthRatio : heightRatio;
            stubMatrix.setTranslate((viewWidth - stubBitmap.getWidth()) / 2,
                    (viewHeight - stubBitmap.getHeight()) / 2);
            stubMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
        }
    }


    /**
     * Requires a non-empty list, since sizes come from frames.get(0); width and height replace the
     * view size for the cover scaling. Removing the pending ticker first keeps two repost loops
     * from advancing frames twice as fast.
     */
    public void setBitmaps(ArrayList<Bitmap> list, int width, int height) {
        frames = list;
        handler.removeCallbacks(frameTicker);
        viewWidth = width;
        viewHeight = height;
        if (frames != null) {
            frameCount = frames.size();
            Log.e("" + frameCount, "view");
            hasFrames = true;
            bitmapWidth = frames.get(0).getWidth();
            bitmapHeight = frames.get(0).getHeight();

            frameBounds.set(0, 0, bitmapWidth, bitmapHeight);
            framePoints[0] = 0;        // Top Left 0,1
            framePoints[1] = 0;
            framePoints[2] = bitmapWidth;    // Top Right 2,3
            framePoints[3] = 0;
            framePoints[4] = 0;        // Bottom Left 4,5
            framePoints[5] = bitmapHeight;
            framePoints[6] = bitmapWidth;    // Bottom Right 6,7
            framePoints[7] = bitmapHeight;



            widthRatio = viewWidth / (1.0f * bitmapWidth);
            heightRatio = viewHeight / (1.0f * bitmapHeight);
            float scale = widthRatio > heightRatio ? widthRatio
                    : heightRatio;
            bitmapMatrix.setScale(scale, scale);

            framePath.reset();
            framePath.addRect(0, 0, bitmapWidth, bitmapHeight,
                    Path.Direction.CCW);


            // The first frame change comes one second after the frames are set.
            handler.postDelayed(frameTicker, 1000);

        } else {
            // A null list hides the animation; the ticker was already removed above.
            currentFrame = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting ticker so the Handler no longer invalidates a view that has
        // left the window.
        handler.removeCallbacks(frameTicker);
        super.onDetachedFromWindow();
    }


    private boolean hasFrames = false;

    // advances to the next frame and schedules itself again
    Runnable frameTicker = new Runnable() {
        public void run() {
            frameIndex++;
            // setBitmaps does not reset frameIndex, but the modulo brings it into range: with 3
            // frames, starting from 0 the frames shown are 1, 2, 0, 1, and an old index 5 becomes
            // 6 % 3 = 0.
            frameIndex = frameIndex % frameCount;
            currentFrame = frames.get(frameIndex);
            invalidate();
            // Reposts itself until setBitmaps or detaching the view removes it.
            handler.postDelayed(frameTicker, frameDelay);
        }
    };



    int frameIndex = 0;



    RectF tempBounds = new RectF();



    RectF frameBounds = new RectF();


}
