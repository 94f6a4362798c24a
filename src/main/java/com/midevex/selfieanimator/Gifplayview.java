/*
 * Draws a background bitmap scaled to cover the whole view and plays a list of frames on top of
 * it. A Handler loop moves through the frames every 41 ms, starting one second after setBitmaps.
 * Frames are drawn with the static displayMatrix. setBitmaps sets it to a cover scale, and when
 * MainActivity.showingSaved is true onDraw rebuilds it from the SharedState position, size and
 * angle. Because the matrices are static, every instance shares them.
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
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class Gifplayview extends View {

    Path outlinePath;
    private Paint borderPaint;
    public Gifplayview(Context context) {
        super(context);
        initViews();
    }

    Bitmap currentFrame;
    float viewWidth,viewHeight;
    Bitmap placeholderBitmap;
    /**
     * Static, so all instances and any class in the package read and change the same transform.
     */
    public static Matrix displayMatrix=new Matrix();
    public static Matrix tempMatrix=new Matrix();
    static PointF touchPointA=new PointF();
    static PointF touchPointB=new PointF();
    static float scaleFactor=1.0f;
    static float[] matrixValues=null;
    static float lastX=0,lastY=0;
    private int frameCount;


    private float frameWidth;
    private float frameHeight;


    Matrix placeholderMatrix=new Matrix();

    /**
     * 41 ms between frames gives about 1000 / 41 ≈ 24 frames per second.
     */
    private int frameDelay=41;
    float[] tmpValues=new float[4];


    Handler handler;
    ArrayList<Bitmap> frames=new ArrayList<Bitmap>();

    private float[] srcPoints=new float[8];
    private float[] dstPoints=new float[8];
    Path clipPath;



    private RectF drawRect=new RectF();
    private Region clipRegion=new Region();

    private boolean hasFrames=false;

    private void initViews()
    {
        placeholderBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.ic_stub);

        handler = new Handler();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#5b547d"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5f);
        clipPath=new Path();

        outlinePath=new Path();

    }




    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(placeholderBitmap!=null)
            canvas.drawBitmap(placeholderBitmap,placeholderMatrix,null);

        if(currentFrame!=null)
        {
            // The saved geometry is applied on every draw. It translates to posX/posY, scales from
            // that corner and rotates about it. For a 200x100 frame with a saved size of 400x50,
            // sx = 2 and sy = 0.5.
            if(MainActivity.showingSaved)
            {
                displayMatrix.setTranslate(SharedState.posX,SharedState.posY);

                float sx=SharedState.width/frameWidth;
                float sy=SharedState.height/frameHeight;

                displayMatrix.postScale(sx,sy,SharedState.posX,SharedState.posY);
                displayMatrix.postRotate(SharedState.rotationDegrees,SharedState.posX,SharedState.posY);

            }
            canvas.drawBitmap(currentFrame,displayMatrix,null);
        }

    }
    float widthScale,heightScale;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth=w;
        viewHeight=h;
        if(placeholderBitmap!=null)
        {
            // Cover scale: the larger ratio is chosen, so the bitmap fills the view and may be
            // cropped. For a 1000x1000 view and a 500x800 bitmap, the scale is max(2, 1.25) = 2.
            // The bitmap is first centered at (250,100), then scaled about the view center, so it
            // spans 0..1000 across and -300..1300 down.
            widthScale = viewWidth /(placeholderBitmap.getWidth()*1.0f);
            heightScale = viewHeight/(placeholderBitmap.getHeight()*1.0f);
            float scale=widthScale>heightScale?widthScale:heightScale;
            int w2=placeholderBitmap.getWidth(),h2=placeholderBitmap.getHeight();
            placeholderMatrix.setTranslate((viewWidth-w2)/2.0f,(viewHeight-h2)/2.0f);
            placeholderMatrix.postScale(scale,scale,viewWidth/2.0f,viewHeight/2.0f);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public void setBitmap(Bitmap bitmap)
    {
        placeholderBitmap=bitmap;
        if(placeholderBitmap!=null)
        {
            // Uses the last known size. Before the first layout both values are 0, which gives
            // scale 0, and onSizeChanged recomputes the matrix once the size is known.
            widthScale = viewWidth /(placeholderBitmap.getWidth()*1.0f);
            heightScale = viewHeight/(placeholderBitmap.getHeight()*1.0f);
            float scale=widthScale>heightScale?widthScale:heightScale;
            int w2=placeholderBitmap.getWidth(),h2=placeholderBitmap.getHeight();
            placeholderMatrix.setTranslate((viewWidth-w2)/2.0f,(viewHeight-h2)/2.0f);
            placeholderMatrix.postScale(scale,scale,viewWidth/2.0f,viewHeight/2.0f);
        }
    }
    int frameIndex=0;
    Runnable frameTicker=new Runnable() {
        @Override
        public void run() {
            frameIndex++;
            // Wraps around; with 3 frames the index goes 1, 2, 0, 1... frameIndex is not reset by
            // setBitmaps, so a new list continues from the old index modulo its own count.
            frameIndex %= frameCount;
            currentFrame = frames.get(frameIndex);
            invalidate();

            // Re-posts itself, so the loop runs until removeCallbacks(frameTicker) is called, as
            // setBitmaps and detaching the view do.
            handler.postDelayed(frameTicker, frameDelay);
        }
    };

    /**
     * w and h replace the measured view size for all later scale math. A non-null list must hold
     * at least one frame, since frame 0 sets the frame size. The previous currentFrame stays on
     * screen until the first tick, one second later.
     */
    public void setBitmaps(ArrayList<Bitmap> bitmaps,int w, int h)
    {
        this.frames=bitmaps;
        // Removes the running loop first, so two frameTicker chains never post at the same time.
        handler.removeCallbacks(frameTicker);
        viewWidth=w;
        viewHeight=h;



        if(bitmaps!=null)
        {
            frameCount=frames.size();
            Log.e(""+frameCount,"view");
            hasFrames=true;

            frameWidth=frames.get(0).getWidth();
            frameHeight=frames.get(0).getHeight();
            frameRect.set(0,0,frameWidth,frameHeight);

            // Corner points of the frame in the order top-left, top-right, bottom-left,
            // bottom-right, as x,y pairs.
            srcPoints[0]=0;
            srcPoints[1]=0;
            srcPoints[2]=frameWidth;
            srcPoints[3]=0;
            srcPoints[4]=0;
            srcPoints[5]=frameHeight;
            srcPoints[6]=frameWidth;
            srcPoints[7]=frameHeight;



            widthScale = viewWidth /(frameWidth*1.0f);
            heightScale = viewHeight/(frameHeight*1.0f);
            float scale=widthScale>heightScale?widthScale:heightScale;
            // Resets the shared displayMatrix to a cover scale with no translation, discarding any
            // position set earlier.
            displayMatrix.setScale(scale,scale);

            clipPath.reset();
            clipPath.addRect(0,0,frameWidth,frameHeight, Path.Direction.CCW);

            handler.postDelayed(frameTicker, 1000);

        }
        else
        {
            // A null list stops playback, and the frame is cleared at once rather than left on
            // screen.
            currentFrame=null;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting loop so it does not keep running after the view leaves the
        // window.
        handler.removeCallbacks(frameTicker);
        super.onDetachedFromWindow();
    }

    RectF boundsRect=new RectF(),frameRect=new RectF();

}
