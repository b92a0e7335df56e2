/*
 * Animates five colored bars whose heights rise and fall like sine waves. startAni posts a
 * runnable to a Handler every 100 ms; each run advances every bar's angle, recomputes its height
 * from the view's current height, invalidates and reposts itself. onDraw paints the bars from the
 * heights array, and stopAni removes all pending posts to end the loop.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.sylelix.drawing.R;

public class WaveView extends View {
    private int bar = 5;
    private double speed = 0.05D;
    private int[] heights;
    private int[] dirs;
    private double[] radians;
    private int BASE_HEIGHT = 100;
    private final int AMPLITUDE = 100;
    private Paint paint;
    private Context context;
    
    private Handler handler;
    
    public WaveView(Context context) {
        super(context);
        heights = new int[bar];
        dirs = new int[bar];
        radians = new double[bar];
        // Created without a looper argument, so it uses the looper of the thread that constructs
        // the view.
        handler = new Handler();
        this.context = context;
        init();
    }
    
    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        heights = new int[bar];
        dirs = new int[bar];
        radians = new double[bar];
        handler = new Handler();
        this.context = context;
        init();
    }
    
    private void init() {
        for (int i = 0; i < this.bar; i++) {
            // Starting angles are 0, 0.2π, 0.4π, 0.6π and 0.8π, so the bars start at different
            // heights, each moving in a random direction.
            this.radians[i] = i * 0.2D * Math.PI;
            this.dirs[i] = (Math.random() < 0.5D ? 1 : -1);
        }
        
        this.paint = new Paint();
        this.paint.setColor(context.getColor(R.color.color_FD9552));
    }
    
    public void startAni() {
        // Each call starts another self-reposting chain, so repeated calls without stopAni make
        // the bars step more often.
        runAnimation();
    }
    
    public void stopAni() {
        handler.removeCallbacksAndMessages(null);
    }
    
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Slots alternate bar and gap, giving 2*5-1 = 9 slots; e.g. a width of 900 gives 100 px
        // slots, and bar 2 spans x 400 to 500, centered vertically on BASE_HEIGHT.
        int width = getWidth() / (this.bar * 2 - 1);
        for (int i = 0; i < bar; i++) {
            canvas.drawRect((2 * i * width), (BASE_HEIGHT - heights[i]) / 2, (2 * i + 1) * width, (BASE_HEIGHT + heights[i]) / 2, paint);
        }
    }
    
    private void runAnimation() {
        handler.postDelayed(new Runnable() {
            public void run() {
                // BASE_HEIGHT stays 100 until the first tick replaces it with the view's height.
                BASE_HEIGHT = getHeight();
                
                for (int i = 0; i < bar; i++) {
                    double tempRadian = radians[i] + (speed * dirs[i]);
                    // Angles bounce between 0 and π: e.g. 3.12 moving up by 0.05 reaches 3.17, is
                    // clamped to π and reverses direction, and sin(π) gives a height of 0.
                    if (tempRadian >= Math.PI) {
                        dirs[i] = -1;
                        tempRadian = Math.PI;
                    } else if (tempRadian <= 0.0D) {
                        dirs[i] = 1;
                        tempRadian = 0.0D;
                    }
                    
                    radians[i] = tempRadian;
                    heights[i] = (int) (BASE_HEIGHT * Math.abs(Math.sin(tempRadian)));
                }
                
                WaveView.this.invalidate();
                WaveView.this.runAnimation();
            }
        }, 100L);
    }

}
