/*
 * Lets the user place a looping frame animation over a cover-scaled background by touch: one
 * finger drags it, two fingers scale and rotate it about their midpoint. Each gesture step
 * rebuilds the static imageMatrix from savedMatrix, the copy taken when the gesture began, plus
 * the change since then, and the view redraws the frame and a stroked outline of its rectangle
 * through that matrix. setBitmaps loads frames, optionally centring or cover-scaling them, and
 * starts the same ticker as Gifplayview2. sendvalues maps the frame's corners through imageMatrix
 * and publishes position, edge lengths, angle and bounding box to SharedState.
 */
package com.midevex.selfieanimator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MyView2 extends View {

    float viewWidth, viewHeight;
    Bitmap stubBitmap;


    ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
    Handler handler;
    Path framePath, transformedPath;
    private float bitmapWidth, bitmapHeight;
    Bitmap currentFrame;
    private Paint strokePaint;
    private int frameCount;
    int mode = modeNone;

    /**
     * modeNone ignores moves, modeDrag translates, modeZoom scales and rotates.
     */
    static int modeNone = 0, modeDrag = 1, modeZoom = 2;
    /**
     * Read by setBitmaps to choose the starting placement; centerImage wins when both are true.
     */
    static  public boolean centerImage = false, fitImage = false;

    static PointF downPoint = new PointF();
    static PointF midPoint = new PointF();

    // For pinch to zoom
    static float startSpread = 1f;
    private float touchX, touchY;

    static float[] pointerCoords = null;
    // For rotation
    static float startAngle = 0f;
    static float currentAngle = 0f;

    /**
     * Static and public, so the placement outlives a single MyView2 instance and other classes can
     * read it; setBitmaps keeps it when neither flag is set.
     */
    public static Matrix imageMatrix = new Matrix();
    public static Matrix savedMatrix = new Matrix();

    float widthRatio, heightRatio;
    Matrix stubMatrix = new Matrix();

    private int frameDelay = 41;

    float[] matrixValues = new float[4];

    public MyView2(Context context) {
        super(context);
        init();
    }

    public MyView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0; needs two
     * pointers. Screen y grows downward, so a growing angle is clockwise turning, the same sense
     * postRotate uses.
     */
    private float touchAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Angle of the segment from (pts[0], pts[1]) to (pts[2], pts[3]); (100,100) to (100,400) gives
     * atan2(300, 0) = 90 degrees.
     */
    private float pointsAngle(float[] pts) {
        double delta_x = (pts[2] - pts[0]);
        double delta_y = (pts[3] - pts[1]);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private void init() {

        stubBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_stub);
        handler = new Handler();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#5b547d"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);
        framePath = new Path();
        transformedPath = new Path();
    }


    private Region clipRegion = new Region();

    private float[] framePoints = new float[8];
    private float[] transformedPoints = new float[8];

    private void drawOutline(Canvas canvas) {
        // Mapping the frame rectangle itself, not its bounds, lets the stroke follow any rotation.
        framePath.transform(imageMatrix, transformedPath);
        transformedPath.computeBounds(bounds, true);
        clipRegion.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        clipRegion.setPath(transformedPath, clipRegion);
        canvas.drawPath(transformedPath, strokePaint);
        imageMatrix.mapRect(tempBounds, frameBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Background, then frame, then outline, each painted over the previous layer.
        if (stubBitmap != null) {
            canvas.drawBitmap(stubBitmap, stubMatrix, null);
        }

        if (currentFrame != null) {

            canvas.drawBitmap(currentFrame, imageMatrix, null);

        }
        // hasFrames, not currentFrame, gates the outline, so it already shows during the
        // one-second wait before the first frame.
        if (hasFrames) {

            // outline around the animation
            drawOutline(canvas);

        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        if (stubBitmap != null) {
            widthRatio = viewWidth / (1.0f * stubBitmap.getWidth());

            heightRatio = viewHeight / (1.0f * stubBitmap.getHeight());

            float scale = widthRatio > heightRatio ? widthRatio : heightRatio;

            stubMatrix.setTranslate((viewWidth - stubBitmap.getWidth()) / 2.0f,
                    (viewHeight - stubBitmap.getHeight()) / 2.0f);
            stubMatrix.postScale(scale, scale, viewWidth / 2.0f, viewHeight / 2.0f);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        logEvent(event);
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Saving here lets each move rebuild the matrix from the gesture start instead of
                // summing small steps: down at (100,100) and a move to (130,90) give saved plus a
                // translation of (30, -10).
                savedMatrix.set(imageMatrix);
                downPoint.set(event.getX(), event.getY());
                mode = modeDrag;

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // startSpread later divides the new spread, so zoom starts only when the fingers
                // are more than 10 px apart; closer fingers leave the mode as it was.
                startSpread = spacing(event);
                if (startSpread > 10f) {
                    savedMatrix.set(imageMatrix);
                    midpoint(midPoint, event);
                    mode = modeZoom;
                }
                // A non-null array marks that a second pointer went down in this gesture and
                // enables the rotation step in ACTION_MOVE.
                pointerCoords = new float[4];
                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);
                startAngle = touchAngle(event);

                break;



            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; moves of a finger still down do nothing until a
            // new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                pointerCoords = null;
                mode = modeNone;
                break;

            case MotionEvent.ACTION_MOVE:

                if (mode == modeDrag) {

                        imageMatrix.set(savedMatrix);
                        imageMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);

                } else if (mode == modeZoom) {
                    float newSpread = spacing(event);
                    if (newSpread > 10f) {

                        imageMatrix.set(savedMatrix);


                        // Fingers moving from 200 px to 300 px apart give scale 1.5 about the
                        // starting midpoint.
                        float scale = newSpread / startSpread;

                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }

                    if (pointerCoords != null) {
                        currentAngle = touchAngle(event);
                        // The full turn since the second finger went down, applied after the scale
                        // about the same midpoint; start angle 10 and current 40 turn the frame 30
                        // degrees clockwise.
                        float deltaAngle = currentAngle - startAngle;
                        imageMatrix.postRotate(deltaAngle, midPoint.x, midPoint.y);

                    }
                }

                break;
        }

        if (hasFrames) {
            invalidate();
        }

        // Returning false when no frames are loaded means the view does not receive the rest of
        // that gesture.
        return hasFrames;
    }


    @SuppressWarnings("deprecation")
    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // Written into the given point, so no object is created per event.
        point.set(x / 2, y / 2);
    }

    /**
     * Length of the segment stored as x0, y0, x1, y1.
     */
    private float pointsLength(float[] pts) {
        float x = pts[2] - pts[0];
        float y = pts[3] - pts[1];
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Uses the last known view size; before the first layout it is zero, giving scale 0 until
     * onSizeChanged recomputes it.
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

    private RectF bounds = new RectF();

    /**
     * Needs setBitmaps to have filled framePoints and frameBounds. Example: a 200 x 100 frame
     * scaled by 1.5, turned 90 degrees, top-left at (400,100), gives posX 400, posY 100,
     * rotationDegrees 90, scaleWidth 300, scaleHeight 150, overlayX 250, overlayY 100 and a 150 x
     * 300 bounding box.
     */
    public void sendvalues() {

        // Maps into tempBounds, so frameBounds keeps the frame's own rectangle for the next call.
        imageMatrix.mapRect(tempBounds, frameBounds);
        imageMatrix.mapPoints(transformedPoints, framePoints);


        // angle of the top edge (top left to top right)
        matrixValues[0] = transformedPoints[0];
        matrixValues[1] = transformedPoints[1];
        matrixValues[2] = transformedPoints[2];
        matrixValues[3] = transformedPoints[3];

        // Math.round keeps whole degrees, so the angle Gifplayview2 applies can differ from the
        // gesture by up to half a degree.
        float angle = Math.round(pointsAngle(matrixValues));
        // the top edge's rounded length in pixels
        float scaleX = Math.round(pointsLength(matrixValues));



        // left edge (top left to bottom left)
        matrixValues[0] = transformedPoints[0];
        matrixValues[1] = transformedPoints[1];
        matrixValues[2] = transformedPoints[4];
        matrixValues[3] = transformedPoints[5];

        Rect rect = new Rect();
        // roundOut floors left and top and ceils right and bottom, so the box holds the whole
        // frame: left 10.4 and right 20.2 give 10 to 21, width 11.
        tempBounds.roundOut(rect);
        float newBoundingBoxWidth = rect.width();
        float newBoundingBoxHeight = rect.height();

        // The overlay origin keeps the unrounded bounds while width and height come from the
        // rounded-out rectangle.
        boundsLeft = tempBounds.left;
        boundsTop = tempBounds.top;


        // matrixValues now holds the left edge, so this is its rounded length in pixels.
        float scaleY = Math.round(pointsLength(matrixValues));



        // Gifplayview2 translates to this corner and pivots its scale and rotation on it.
        SharedState.posX = transformedPoints[0];
        SharedState.posY = transformedPoints[1];



        SharedState.overlayX = boundsLeft;
        SharedState.overlayY = boundsTop;
        SharedState.width = newBoundingBoxWidth;
        SharedState.height = newBoundingBoxHeight;
        SharedState.rotationDegrees = angle;

        SharedState.scaleWidth = scaleX;
        SharedState.scaleHeight = scaleY;

    }


    public void setBitmaps(ArrayList<Bitmap> list) {
        frames = list;
        handler.removeCallbacks(frameTicker);
        if (frames != null) {
            // Requires a non-empty list: size, outline and corner points come from frames.get(0),
            // and every frame is drawn through the same matrix.
            frameCount = frames.size();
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

            if (centerImage) {
                imageMatrix.reset();
                // Native size, centred: a 400 x 400 frame in a 1000 x 2000 view moves by (300,
                // 800).
                imageMatrix.postTranslate((viewWidth - bitmapWidth) / 2.0f,
                        (viewHeight - bitmapHeight) / 2.0f);
            } else if (fitImage) {
                // Cover scaling from the origin: a 500 x 500 frame in that view gets ratios 2 and
                // 4, so scale 4, overflowing to the right.
                widthRatio = viewWidth / (1.0f * bitmapWidth);
                heightRatio = viewHeight / (1.0f * bitmapHeight);
                float scale = widthRatio > heightRatio ? widthRatio
                        : heightRatio;
                imageMatrix.setScale(scale, scale);
            }

            framePath.reset();
            framePath.addRect(0, 0, bitmapWidth, bitmapHeight,
                    Path.Direction.CCW);

            handler.postDelayed(frameTicker, 1000);

        } else {
            // Clearing hasFrames also hides the outline and makes onTouchEvent decline gestures.
            currentFrame = null;
            hasFrames = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(frameTicker);
        super.onDetachedFromWindow();
    }


    private boolean hasFrames = false;

    // advances to the next frame and schedules itself again
    Runnable frameTicker = new Runnable() {
        public void run() {
            frameIndex++;
            // Same ticking as in Gifplayview2: the index advances first, and the ticker reposts
            // itself until setBitmaps or detaching the view removes it.
            frameIndex = frameIndex % frameCount;
            currentFrame = frames.get(frameIndex);
            invalidate();
            handler.postDelayed(frameTicker, frameDelay);
        }
    };




    int frameIndex = 0;




    RectF tempBounds = new RectF();
    RectF frameBounds = new RectF();

    // builds a description of the touch event; the result is not used
    private void logEvent(MotionEvent ev) {

        // Indexed by the masked action code, which has labels for codes 0 to 9.
        String[] eventNames = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};

        StringBuilder sb = new StringBuilder();
        int action = ev.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(eventNames[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                | actionCode == MotionEvent.ACTION_POINTER_UP) {
            // Shifting by ACTION_POINTER_ID_SHIFT leaves the pointer index carried in the action's
            // upper bits.
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < ev.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(ev.getPointerId(i));
            sb.append(")=").append((int) ev.getX(i));
            sb.append(",").append((int) ev.getY(i));
            if (i + 1 < ev.getPointerCount())
                sb.append(";");
        }
        sb.append("]");
    }
    float boundsLeft, boundsTop;

}
