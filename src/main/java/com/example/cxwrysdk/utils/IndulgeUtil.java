/*
 * Tracks a per-user daily play-time allowance for the anti-addiction feature through one shared
 * instance. A countdown timer ticking once a second stores the remaining milliseconds. It forces
 * the player out with a dialog that cannot be dismissed when the allowance runs out, or when the
 * clock enters the 22:00–08:00 window. The remaining time is saved per uid in a Seference store,
 * but only when AppConfig.isAdult is 0. getCurrentLimitTimeToLocal reads it back and falls back to
 * the full allowance. isTodayFirstLogin compares the stored login date with today and, on a new
 * day, resets the allowance and saves it.
 */
package com.example.cxwrysdk.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.format.Time;
import android.util.Log;

import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.push.PushService;
import com.example.cxwrysdk.view.IndulgeDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IndulgeUtil {

    /**
     * The single running countdown; initTimer replaces this reference without cancelling an
     * earlier timer, and destroyTimer cancels it and sets it to null.
     */
    private CountDownTimer mTimer;

    /**
     * In milliseconds: 1000 × 60 × 60 = 3,600,000 ms.
     */
    private long mTotalLimitTime = 1000 * 60 * 60;//默认游戏最大限定时间为一个小时

    /**
     * Remaining play time in milliseconds, written on every tick; 0 means the allowance is used
     * up, and -1 means no tick, reset or restore has set it yet.
     */
    private Long mCurrentLimitTime = -1L;

    private final String FILE_NAME = "game_limit_time";//保存当前累计游戏时间的文件名
    private final String FILE_NAME_LOGIN = "login_time";//保存当前登录时间的文件名

    /**
     * The lazy holder creates the instance when Inner is first loaded, which happens on the first
     * call here.
     */
    public static IndulgeUtil getInstance() {
        return Inner.mUtil;
    }

    private static class Inner {
        private static IndulgeUtil mUtil = new IndulgeUtil();
    }

    private IndulgeUtil() {

    }

    /**
     * 设置每日游戏总时间
     */
    public void setTotalLimitTime(Long totalLimitTime) {
        // Unboxed into the primitive field, so a null argument throws NullPointerException.
        mTotalLimitTime = totalLimitTime;
    }

    /**
     * 开启固定间隔的定时器 1 秒回调一次
     */
    public CountDownTimer initTimer(long limitTime) {

        // The timer is only built here; the caller must call start() on the returned object. With
        // limitTime 3,600,000 it runs for 3,599,999 ms and ticks every 1000 ms.
        mTimer = new CountDownTimer(limitTime - 1, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 将剩余的游戏时间重新赋值给 mCurrentLimitTime

                mCurrentLimitTime = millisUntilFinished;

                Log.d("防沉迷倒计时", mCurrentLimitTime / 1000 + "");

                // Checked on every tick, so entering 22:00 mid-session stops play within about a
                // second.
                if (isCurrentInTimeScope(22, 0, 8, 0)) {
                    // The allowance is reset to the full total before saving, so the next session
                    // after a forced night exit starts with a full allowance.
                    resetCurrentLimitTime();
                    destroyTimer();
                    saveCurrentLimitTimeToLocal(CXWSDK.mContext);
                    // isReset is false so that popDialog does not overwrite the full allowance
                    // just saved with 0.
                    popDialog(false, CXWSDK.mContext, "禁止游戏时段，已被强制退出！");
                }
            }

            @Override
            public void onFinish() {
                // popDialog(true) also sets 0 and saves it, so the next restore returns 0 instead
                // of the full allowance.
                mCurrentLimitTime = 0L;
                popDialog(true, CXWSDK.mContext, "累计游戏超时，已被强制退出！");
            }
        };

        return mTimer;
    }

    /**
     * 销毁定时器
     */
    public void destroyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 判断当前时间是否在指定时间段内
     */
    public boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour,
                                        int endMin) {
        boolean result = false;

        // 86,400,000 ms; the int product fits below Integer.MAX_VALUE before widening to long.
        final long aDayInMillis = 1000 * 60 * 60 * 24;

        final long currentTimeMillis = System.currentTimeMillis();
        Time now = new Time();
        now.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = beginHour;
        startTime.minute = beginMin;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = endMin;

        // A start that is not before the end means the window crosses midnight, e.g. 22:00–08:00.
        // In that case two ranges are tested: yesterday's start up to today's end, and today's
        // start onward.
        if (!startTime.before(endTime)) {
            // Moves the start back 24 hours, to yesterday 22:00. At 07:00 the test below is true;
            // at 12:00 or 23:30 it is false, because now is after 08:00.
            startTime.set(startTime.toMillis(true) - aDayInMillis);
            result = !now.before(startTime) && !now.after(endTime); // 起始时间的24小时前到结束时间的时间段内

            Time startTimeInThisDay = new Time();
            startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
            // Today's start again; at 23:30, now is not before 22:00, so the result becomes true,
            // while 12:00 stays false.
            if (!now.before(startTimeInThisDay)) {
                result = true;    // 起始时间到起始时间24小时后的时间段内
            }
        } else {
            // Same-day window; both ends are inclusive.
            result = !now.before(startTime) && !now.after(endTime); // 起始时间到结束时间的时间段内
        }

        return result;
    }

    /**
     * 重置累计游戏时间
     */
    public void resetCurrentLimitTime() {
        mCurrentLimitTime = mTotalLimitTime;
    }

    /**
     * 保存当前累计游戏时间到本地文件
     */
    public void saveCurrentLimitTimeToLocal(Context context) {
        // Only minors (isAdult == 0) are stored. For adults, nothing is saved and the timer is
        // left running.
        if (AppConfig.isAdult == 0) {
            Seference seference = new Seference(context);
            // The value is keyed by the current uid inside the FILE_NAME store, so each account
            // keeps its own allowance.
            seference.saveData(FILE_NAME, AppConfig.uid, mCurrentLimitTime);
            Log.d("防沉迷保存数据", AppConfig.uid + "" + "\t" + mCurrentLimitTime);
            // Saving also cancels the countdown, so every caller that saves stops the timer.
            destroyTimer();
        }
    }

    /**
     * 获取本地累计游戏时间
     */
    public long getCurrentLimitTimeToLocal(Context context) {
        Seference seference = new Seference(context);
        long savedLimitTime=(long) seference.getData(FILE_NAME, AppConfig.uid, -1L);
        Log.d("防沉迷本地数据", AppConfig.uid + "" + "\t" + savedLimitTime);
        // -1 is the default for a uid with nothing saved; such a user starts with the full
        // allowance.
        if (savedLimitTime == -1) {
            return mTotalLimitTime;
        }
        return savedLimitTime;
    }

    /**
     * 是否是当日首次登录
     */
    public boolean isTodayFirstLogin(Context context) {
        Seference seference = new Seference(context);
        // For a uid with no saved date, this reads back as the default value, which never equals a
        // formatted date, so the call counts as a first login.
        String lastDate = (String) seference.getData(FILE_NAME_LOGIN, AppConfig.uid, "");
        // 获取当前日期
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(date);
        // Today's date is saved before the comparison, so a second call on the same day returns
        // false.
        saveLoginTime(context, today);
        if (lastDate.equals(today)) {
            Log.e("isTodayFirstLogin", "不是当日首次登陆");
            return false;
        } else {
            Log.e("isTodayFirstLogin", "当日首次登陆");
            // On a new day, the login is reported to ReYunUtil and the full allowance is restored
            // and saved for this uid.
            ReYunUtil.get().login(AppConfig.uid);
            resetCurrentLimitTime();
            saveCurrentLimitTimeToLocal(context);
            return true;
        }
    }

    /**
     * 保存当前最后登录时间到本地文件
     */
    public void saveLoginTime(Context context, String time) {
        Seference seference = new Seference(context);
        seference.saveData(FILE_NAME_LOGIN, AppConfig.uid, time);
    }


    /**
     * 显示防沉迷弹窗
     */
    public void popDialog(boolean isReset, Context context, String msg) {
        // isReset marks an allowance that has run out: 0 is saved, so the player cannot resume
        // until the next day's reset.
        if (isReset) {
            mCurrentLimitTime = 0L;
            IndulgeUtil.getInstance().saveCurrentLimitTimeToLocal(context);
        }
        // Clears the show flag and hides the floating view before the blocking dialog appears.
        AppConfig.isShow=false;
        PushService.hideFloat();
        IndulgeDialog indulgeDialog = new IndulgeDialog(context, msg);
        indulgeDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch can close the dialog.
        indulgeDialog.setCancelable(false);
        indulgeDialog.show();
    }

}
