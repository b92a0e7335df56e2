/*
 * A CountDownTimer that passes the remaining milliseconds of each tick to an OnCutDown listener
 * and reports 0 when time runs out, so one listener sees the whole countdown end at zero. The
 * timer runs only after start() is called.
 */
package com.sylelix.drawing.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeDownCommon extends CountDownTimer {

    private OnCutDown onCutDown;

    protected TextView tv;
    private String endText;
    private Context context;

    public TimeDownCommon(Context context, long millisInFuture, long countDownInterval,OnCutDown onCutDown) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.context=context;
        this.onCutDown = onCutDown;
    }

    public interface OnCutDown {
        void time(long l);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (onCutDown != null) onCutDown.time(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        // Passes 0 itself because the finish callback carries no remaining time; with a null
        // listener the timer ticks silently.
        if (onCutDown != null) onCutDown.time(0);
    }

}
