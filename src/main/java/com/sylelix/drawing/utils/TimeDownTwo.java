/*
 * A CountDownTimer that writes the remaining whole seconds into the given TextView on each tick.
 * When time runs out it shows the end text and makes the view enabled and clickable again.
 */
package com.sylelix.drawing.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeDownTwo extends CountDownTimer {

    protected TextView tv;
    /**
     *  时间到了显示的文本
     */
    private String endText;
    private Context context;

    public TimeDownTwo(Context context, long millisInFuture, long countDownInterval, TextView tv, String endText) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.endText = endText;
        this.context=context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, so 2,999 ms left shows as 2 seconds and the last
        // tick can read 0.
        tv.setText("剩余" + millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        tv.setEnabled(true);
        tv.setText(endText);
        tv.setClickable(true);
    }

}
