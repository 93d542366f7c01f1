package com.example.cxwrysdk.sdk;

import static com.example.cxwrysdk.http.ServerTestSupport.await;
import static com.example.cxwrysdk.http.ServerTestSupport.loginNewAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.cxwrysdk.activity.CertificationActivity;
import com.example.cxwrysdk.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Real-name query and submit; the ID number's birth date decides adult or minor. */
@RunWith(RobolectricTestRunner.class)
public class CertificationRequestTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.isAdult = -1;
    }

    /** An ID number with a valid check digit for the birth date. */
    static String idCard(LocalDate birth) {
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * w[i];
        return body + "10X98765432".charAt(sum % 11);
    }

    private void submit(String name, String id) {
        new CertificationRequest(activity).goCertification(AppConfig.appId, AppConfig.appKey, name, id);
    }

    @Test
    public void unverifiedUserIsSentToCertificationThenAdultIsRecorded() {
        loginNewAccount("rn" + System.nanoTime());
        CXWSDK_isCertification();
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(CertificationActivity.class.getName(), next.getComponent().getClassName());

        String id = idCard(LocalDate.now().minusYears(30));
        submit("张三", id.substring(0, 17) + (id.charAt(17) == '0' ? '1' : '0'));
        assertEquals("身份证号校验失败", await(ShadowToast::getTextOfLatestToast));
        assertEquals(-1, AppConfig.isAdult);

        submit("张三", id);
        await(() -> activity.isFinishing() ? true : null);
        assertEquals(1, AppConfig.isAdult);

        AppConfig.isAdult = -1;
        CXWSDK_isCertification();
        await(() -> AppConfig.isAdult == 1 ? true : null);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void minorIsRecordedAsMinor() {
        loginNewAccount("mn" + System.nanoTime());
        submit("李四", idCard(LocalDate.now().minusYears(12)));
        await(() -> AppConfig.isAdult == 0 ? true : null);
        assertFalse(AppConfig.isAdult == 1);
    }

    private void CXWSDK_isCertification() {
        new IsCertificationRequest(activity).isCertification(AppConfig.appId, AppConfig.appKey);
    }
}
