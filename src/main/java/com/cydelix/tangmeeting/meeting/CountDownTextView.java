/*
 * Shows a mm:ss countdown inside a formatted text resource and raises two listener callbacks when
 * the remaining whole seconds meet configured thresholds. startCountDown replaces any running
 * timer and ticks once a second. One second after starting, it also checks whether the start time
 * was already inside the free-time threshold.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cydelix.tangmeeting.R;

import java.util.Locale;

/**
 * 倒计时动画自定义TextView类
 */
public class CountDownTextView extends AppCompatTextView {
    private CountDownTimer timer;
    /**
     * Both thresholds are in seconds and start at 0. They are read on each tick, so they can be
     * set before or during a countdown.
     */
    private long chargeCountdownSec;
    private long freeConfCountdownSec;

    private OnCountDownListener listener;

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * Example: 125 seconds gives 2 min and 5 sec, shown as "02:05". Minutes are not capped, so
     * 6000 seconds gives "100:00".
     */
    private void updateTime(long secondsUntilFinished) {
        long min = secondsUntilFinished / 60;
        long sec = secondsUntilFinished % 60;
        String timeText = String.format(Locale.getDefault(), "%02d", min) + ":" + String.format(Locale.getDefault(), "%02d", sec);
        setText(String.format(getContext().getString(R.string.gnet_free_meeting_time_left), timeText));
    }

    /**
     * 倒计时   1s执行一次
     *
     * @param millisInFuture 总时间，长度
     */
    public void startCountDown(long millisInFuture) {
        if (timer != null) {
            timer.cancel(); //先取消上一次的计时器
        }
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second: 299999 ms left gives 299. A callback
                // fires only on an exact match, and the free threshold wins when both thresholds
                // are equal.
                long seconds = millisUntilFinished / 1000;
                updateTime(seconds);
                if (seconds == freeConfCountdownSec) {
                    if (listener != null) {
                        listener.onFreeCountDown();
                    }
                } else if (seconds == chargeCountdownSec) {
                    if (listener != null) {
                        listener.onCharCountDown();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Forces the display to 00:00 so the text ends at zero even if no tick reported
                // it.
                updateTime(0);
            }
        };

        timer.start();

        //手动判断剩余时间是否已达到临界值，需要弹窗提示
        postDelayed(new Runnable() {

            @Override
            public void run() {
                // Covers a start already at or below the free threshold, where no tick lands on it
                // exactly; for example, a 200000 ms start with a 300 s threshold fires here, since
                // 200 <= 300.
                if (millisInFuture / 1000 <= freeConfCountdownSec) {
                    if (listener != null) {
                        listener.onFreeCountDown();
                    }
                }
            }
        }, 1000);
    }

    public void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setChargeCountdownSec(long chargeCountdownSec) {
        this.chargeCountdownSec = chargeCountdownSec;
    }

    public void setFreeConfCountdownSec(long freeConfCountdownSec) {
        this.freeConfCountdownSec = freeConfCountdownSec;
    }

    public void setListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    /**
     * 当临近会议室倒计时结束的时候的一些监听动作
     */
    public interface OnCountDownListener {
        void onFreeCountDown();

        void onCharCountDown();
    }
}
