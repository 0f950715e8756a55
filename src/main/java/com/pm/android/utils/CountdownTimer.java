/*
 * Runs one countdown on the main thread: start() fixes the start time, calls onStart at once and
 * posts a runnable that calls onFinish after the time still left, and cancel() removes that
 * pending runnable. start() reads the duration when it runs, so setDuration has to come first.
 */
package com.pm.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timer on the main thread: start() tells the listener it started and, once the
 * duration has passed since the start time, that it finished. cancel() stops it.
 */
public class CountdownTimer {

    public interface CountdownListener {
        void onStart();

        void onFinish();
    }

    /**
     * Bound to the main looper, so onFinish always runs on the main thread, whichever thread
     * called start().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            // The listener is read when the runnable runs, so a listener set after start() still
            // gets onFinish.
            if (listener != null) {
                listener.onFinish();
            }
        }
    };
    private long startTime;
    private long duration;
    private CountdownListener listener;

    public CountdownTimer(Context context) {
        this(context, 0);
    }

    /**
     * The countdown runs from startTime (epoch milliseconds); 0 means from start().
     */
    public CountdownTimer(Context context, long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void start() {
        long now = System.currentTimeMillis();
        // A start time of 0 is replaced by the current time; a second start() keeps the first
        // start time, so its delay counts from there.
        if (startTime == 0) {
            startTime = now;
        }
        if (listener != null) {
            listener.onStart();
        }
        // The delay is the rest of the duration, floored at 0: a start 10000 ms ago with duration
        // 30000 posts 20000 ms out, and a start older than the duration posts with no delay.
        handler.postDelayed(finish, Math.max(0, startTime + duration - now));
    }

    public void cancel() {
        handler.removeCallbacks(finish);
    }
}
