/*
 * Covers real-name checks and the minors' play rules through CertificationActivity, IndulgeDialog
 * and the IndulgeUtil play timer. The rules depend on the real date and hour, so expected messages
 * come from the same holiday and time-window helpers the SDK uses. Some tests pin the hour by
 * changing the default time zone. IndulgeUtil is a singleton, so after every test the timer is
 * destroyed and the original zone restored.
 */
package com.example.cxwrysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.cxwrysdk.R;
import com.example.cxwrysdk.UiTestBase;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.utils.ChineseCalendarUtils;
import com.example.cxwrysdk.utils.IndulgeUtil;
import com.example.cxwrysdk.utils.Seference;
import com.example.cxwrysdk.view.IndulgeDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

/** Real name through CertificationActivity, the minors' rules and the play timer. */
public class CertificationTest extends UiTestBase {

    /**
     * Captured when JUnit builds the instance for a test, before any atLocalHour call changes the
     * default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void stopTimer() {
        IndulgeUtil.getInstance().destroyTimer();
        TimeZone.setDefault(zone);
    }

    /** A well-formed ID card number of someone born the given number of years ago. */
    private static String idCard(int age) {
        // Seventeen digits: a fixed six-digit prefix, the birth date as yyyyMMdd and three fixed
        // digits. Going back one day more than age years means the birthday has already passed, so
        // the holder has completed exactly age years.
        String s = "110101" + LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        // The weighted digit sum modulo 11 indexes the check character: a remainder of 0 gives '1'
        // and a remainder of 2 gives 'X'.
        return s + "10X98765432".charAt(sum % 11);
    }

    private static String tip(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_tip)).getText().toString();
    }

    /** The minors' message for now, or null inside the holiday evening window (the timer runs). */
    private static String minorMessage() {
        if (!new ChineseCalendarUtils().isHoliday()) return "根据国家防沉迷限制，请在节假日或周五，周六，周日晚20点到21点登录，您已被强制退出！";
        // Null means the allowance timer runs instead of an immediate dialog, and the waiting
        // helpers then drive that timer to its end.
        return IndulgeUtil.getInstance().isCurrentInTimeScope(20, 0, 21, 0) ? null : "根据国家防沉迷限制，请您20点到21点进行游戏！";
    }

    /** Sets a default time zone in which it is now the given hour. */
    private static void atLocalHour(int hour) {
        // east is the UTC offset, in -12..11, that makes the local hour equal hour. At 12 UTC,
        // asking for 20 gives floorMod(20, 24) - 12 = 8. Etc/GMT zone names invert the sign, so +8
        // becomes Etc/GMT-8, and zero uses plain Etc/GMT.
        int east = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(east == 0 ? "Etc/GMT" : String.format("Etc/GMT%+d", -east)));
    }

    /** Waits for the minors' rule after a check: the expected message, or (null) the timer running out the allowance. */
    private static void waitForRule(Dialog before, String expected) {
        waitFor(() -> {
            // When no message is expected, each poll advances the main looper by 61 minutes so the
            // running play timer can use up the allowance.
            if (expected == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
            return latestDialog() != before;
        });
        assertTrue(latestDialog() instanceof IndulgeDialog);
        assertEquals(expected == null ? "累计游戏超时，已被强制退出！" : expected, tip(latestDialog()));
    }

    private CertificationActivity certify(Activity a, String name, String id) {
        // The account is not yet real-named, so the check starts CertificationActivity, and the
        // screen is built from the intent it started.
        CXWSDK.isCertification(a);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(CertificationActivity.class.getName(), intent.getComponent().getClassName());
        CertificationActivity c = Robolectric.buildActivity(CertificationActivity.class, intent).setup().get();
        type(c.getWindow().getDecorView(), R.id.et_name, name);
        type(c.getWindow().getDecorView(), R.id.et_id, id);
        c.findViewById(R.id.bt_commit).performClick();
        return c;
    }

    @Test
    public void adultRealNameClosesTheScreen() {
        Activity a = game();
        loginAs(a, "adult01");
        // An empty name and id fail the local check at once and leave the screen open for a second
        // try.
        CertificationActivity c = certify(a, "", "");
        assertEquals("请输入姓名和身份证号码！", ShadowToast.getTextOfLatestToast());
        type(c.getWindow().getDecorView(), R.id.et_name, "张三");
        type(c.getWindow().getDecorView(), R.id.et_id, idCard(30));
        c.findViewById(R.id.bt_commit).performClick();
        waitFor(c::isFinishing);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppConfig.isAdult);
    }

    @Test
    public void minorGetsWhatTheDayAndHourCallForAtRealNameAndAtTheNextCheck() {
        Activity a = game();
        loginAs(a, "minor01");
        // Computed before certifying, so the expectation and the SDK judge the same day and hour.
        String expected = minorMessage();
        CertificationActivity c = certify(a, "李四", idCard(12));
        // Either outcome ends the wait: a closed screen when play is allowed, a dialog otherwise.
        waitFor(() -> c.isFinishing() || latestDialog() instanceof IndulgeDialog);
        assertEquals(0, AppConfig.isAdult);
        if (expected == null) {
            assertTrue(c.isFinishing());
        } else {
            assertTrue(latestDialog() instanceof IndulgeDialog && latestDialog().isShowing());
            assertEquals(expected, tip(latestDialog()));
            assertFalse(AppConfig.isShow);
        }
        // already real-named: the login check applies the same rules
        Dialog before = latestDialog();
        CXWSDK.isCertification(a);
        // This second check starts no CertificationActivity, as asserted below, and goes straight
        // to the rules.
        waitForRule(before, expected);
        assertTrue(shadowOf(a).peekNextStartedActivity() == null);
    }

    @Test
    public void minorWhoPlayedOutYesterdaysTimeGetsAFreshAllowanceAtTodaysLogin() throws Exception {
        // 20 o'clock is inside the evening window, so on a holiday the allowance timer runs.
        atLocalHour(20);
        Activity a = game();
        String uid = loginAs(a, "minor02");
        CertificationActivity c = certify(a, "王五", idCard(12));
        waitFor(() -> c.isFinishing() || latestDialog() instanceof IndulgeDialog);
        // the game is started again the next day, the day before's time played out
        IndulgeUtil.getInstance().destroyTimer();
        AppConfig.isAdult = 0;  // its start value
        Seference seference = new Seference(a);
        // Storage now shows a login yesterday with no time left, which is what the next login
        // check reads.
        seference.saveData("game_limit_time", uid, 0L);
        seference.saveData("login_time", uid, LocalDate.now().minusDays(1).toString());
        Dialog before = latestDialog();
        CXWSDK.isCertification(a);
        // the reply renews the allowance before the main thread acts on it
        long end = System.currentTimeMillis() + 5000;
        // Polls without idling the main looper, so the renewed allowance is seen before the main
        // thread starts using it up.
        while (IndulgeUtil.getInstance().getCurrentLimitTimeToLocal(a) != AppConfig.mGameTime) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        waitForRule(before, minorMessage());
    }

    @Test
    public void banHoursStopThePlayTimerAndKeepTheDaysAllowance() {
        // 23 o'clock lies within the nightly ban hours.
        atLocalHour(23);
        AppConfig.isAdult = 0;
        AppConfig.uid = "u78";
        CXWSDK.mContext = game();
        IndulgeUtil.getInstance().initTimer(10_000).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("禁止游戏时段，已被强制退出！", tip(latestDialog()));
        // The ban stops the timer without spending any time: the stored allowance still equals the
        // full mGameTime.
        assertEquals(AppConfig.mGameTime, IndulgeUtil.getInstance().getCurrentLimitTimeToLocal(CXWSDK.mContext));
    }

    @Test
    public void playTimerPausedInBackgroundResumesAndShowsTheDialogWhenItRunsOut() {
        atLocalHour(12);  // outside the 22:00-08:00 ban
        AppConfig.isAdult = 0;
        AppConfig.uid = "u77";
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        CXWSDK.mContext = game.get();
        IndulgeUtil.getInstance().initTimer(10_000).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog before = latestDialog();
        game.pause().stop();  // the app goes to the background: the time left is kept
        long left = IndulgeUtil.getInstance().getCurrentLimitTimeToLocal(game.get());
        // After 3 of the 10 looper seconds, between zero and 8 s may remain. The upper bound
        // allows one second of slack.
        assertTrue(left > 0 && left <= 8_000);
        game.restart().start().resume();  // back: the timer goes on from there
        // 9 s is more than anything left, so the resumed timer must run out and set the stored
        // allowance to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(latestDialog() != before && latestDialog() instanceof IndulgeDialog);
        assertEquals("累计游戏超时，已被强制退出！", tip(latestDialog()));
        assertEquals(0, IndulgeUtil.getInstance().getCurrentLimitTimeToLocal(game.get()));
    }
}
