/*
 * Counts five seconds down on the main thread by reposting one Runnable every 1000 ms. countDown
 * resets to five and schedules the first tick. Each tick decrements, repaints while above zero and
 * reposts itself, and at zero tells the listener without reposting. stopDownTimer removes any
 * pending tick.
 */
package com.landatec.ads.view.skipview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 跳过按钮: shows the seconds left with 跳过 and tells its listener when they reach zero.
 */
public class SkipButton extends AppCompatTextView {

    private static final int TOTAL_SECONDS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnReciprocalListener reciprocalListener;
    private int secondsLeft = TOTAL_SECONDS;

    /**
     * Trace: 5 is shown, ticks at 1 to 4 seconds show 4, 3, 2, 1, and the fifth tick reaches 0 and
     * fires the listener while the text still reads 1s.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                showSeconds();
                handler.postDelayed(this, 1000);
            } else if (reciprocalListener != null) {
                reciprocalListener.onReciprocalFinish();
            }
        }
    };

    public SkipButton(Context context) {
        super(context);
        showSeconds();
    }

    public SkipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showSeconds();
    }

    private void showSeconds() {
        setText(secondsLeft + "s 跳过");
    }

    public void countDown() {
        // Removing pending ticks first keeps a repeated countDown from running two tick chains at
        // once.
        stopDownTimer();
        secondsLeft = TOTAL_SECONDS;
        showSeconds();
        handler.postDelayed(tick, 1000);
    }

    public void stopDownTimer() {
        handler.removeCallbacks(tick);
    }

    public void setOnReciprocalListener(OnReciprocalListener listener) {
        this.reciprocalListener = listener;
    }
}
