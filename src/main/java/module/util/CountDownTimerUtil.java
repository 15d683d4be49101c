/*
 * Counts down a fixed duration, calling onTick about every interval with the remaining time and
 * onFinish at the end. Timing runs on a Handler, so the callbacks run on the looper thread of
 * whichever thread created the timer. start schedules the first message, and each handled message
 * schedules the next. cancel sets a flag that stops the chain.
 */
package module.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimerUtil {

    private final long mMillisInFuture;
    private final long mCountdownInterval;

    private long mStopTimeInFuture;
    private static final int MSG = 1;
    private boolean mCancelled = false;

    /**
     * Both values are in milliseconds. A total of zero or less makes start call onFinish at once.
     */
    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;  // 总时长，毫秒单位
        mCountdownInterval = countDownInterval; // 间隔，毫秒单位
    }

    /**
     * Removes any pending tick and then calls onCancel. A message already being handled is kept
     * out by the shared lock and the flag check.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
        onCancel();
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimerUtil start() {
        // Clearing the flag lets a cancelled timer be restarted. Each start recomputes the stop
        // time from elapsedRealtime, which keeps counting during deep sleep.
        mCancelled = false;
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;//系统从开机到现在的毫秒数
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    /**
     * Returns true whenever cancel has not been called, including before start and while the timer
     * is still running.
     */
    public boolean isFinished() {
        return !mCancelled;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished 剩余毫秒.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Callback fired when the countdown is cancelled.
     */
    public void onCancel() {
    }

    /*handler 更新的时间是根据countDownInterval 不断更新间隔*/
    private Handler mHandler = new Handler() {
        // The first message arrives immediately, so onTick first sees almost the whole duration.
        // When less than one interval remains, the next message is timed to land exactly at the
        // end.
        public void handleMessage(Message msg) {
            synchronized (CountDownTimerUtil.this) {
                if (mCancelled) return;
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {/*已经到点了*/
                    onFinish();
                } else if (millisLeft < mCountdownInterval) { /*不足间隔*/
                    onTick(millisLeft);
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {/*取规定的间隔时间*/
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    /*新一轮刷新*/
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
                    // take into account user's onTick taking time to execute
                    while (delay < 0) delay += mCountdownInterval;/*保持定时的精度*/
                    // For example, with a 1000 ms interval and an onTick that took 2500 ms, delay
                    // goes from -1500 to -500 to 500. The next tick then stays on the interval
                    // grid.
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
