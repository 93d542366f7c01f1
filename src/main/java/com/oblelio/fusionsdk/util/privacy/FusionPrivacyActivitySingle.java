/*
 * Consent screen for projects whose name starts with w or m, showing the user agreement first and
 * the privacy terms second. It reuses the parent's loading, timeout and HTML check. It overrides
 * getUrl to pick the agreement address and onClick to require two confirm taps.
 */
package com.oblelio.fusionsdk.util.privacy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.util.JyLog;

public class FusionPrivacyActivitySingle extends FusionPrivacyActivity implements View.OnClickListener {
    /**
     * Counts confirm taps: the first switches to the privacy terms, the second records consent and
     * closes.
     */
    private int confirmNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tvTitle was found by the parent's onCreate; the screen starts with the agreement title.
        tvTitle.setText("用户协议");
    }

    @Override
    public void onClick(View view) {
        if(view == btnConfirm) {
            // Example: the first tap makes confirmNum 1 and loads the privacy page; the second
            // makes it 2 and confirms.
            confirmNum++;
            if(confirmNum == 2) {
                finish();

                setIsPrivacyConfirm(true);
            } else {
                showSinglePrivacy();
            }
        } else if(btnRefuse == view) {
            setIsPrivacyConfirm(false);

            finish();
            System.exit(0);
        }
    }

    private void showSinglePrivacy() {
        tvTitle.setText("隐私条款");
        layoutTitle.setBackgroundColor(Color.parseColor("#ffcc66"));
        btnConfirm.setBackgroundColor(Color.parseColor("#ffcc66"));
        // Loading into the same WebView fires onPageFinished again, so the privacy page also goes
        // through refreshHtmlContent. An error or no-content page there records consent and
        // closes.
        wvContent.loadUrl(getSinglePrivacyUrl());
    }

    protected String getSinglePrivacyUrl() {
        String url = "";
        FusionConfigHelper helper = FusionConfigHelper.getInstance();
        String platformTag = helper.getPlatformTag(_appActivity);
        String projectName = helper.getProjectName();
        String firstLetter = projectName.substring(0,1).toLowerCase();

        // Returns an empty string for first letters other than w or m.
        if(firstLetter.startsWith("w")) {
            url = "http://" + projectName.toLowerCase() + ".privacyhost.example/privacy/?platform=" + platformTag;
            JyLog.i("------------------------------FusionPrivacyActivitySingle getContactUrl = " + url);
        } else if(firstLetter.startsWith("m")) {
            url = "http://" + projectName.toLowerCase() + ".privacyhost.example/privacy-policy.php?platform=" + platformTag;
            JyLog.i("------------------------------FusionPrivacyActivitySingle getContactUrl = " + url);
        }
        return url;
    }

    @Override
    protected String getUrl() {
        String url = "";

        FusionConfigHelper helper = FusionConfigHelper.getInstance();
        String platformTag = helper.getPlatformTag(_appActivity);
        String projectName = helper.getProjectName();
        String firstLetter = projectName.substring(0,1).toLowerCase();
        if(firstLetter.startsWith("w")) {
            url = "http://" + projectName.toLowerCase() + ".privacyhost.example/contract/?platform=" + platformTag;
            JyLog.i("------------------------------FusionPrivacyActivitySingle getUrl = " + url);
        } else if(firstLetter.startsWith("m")) {
            url = "http://" + projectName.toLowerCase() + ".privacyhost.example/contract.php?platform=" + platformTag;
            JyLog.i("------------------------------FusionPrivacyActivitySingle getUrl = " + url);
        } else {
            // Other project names fall back to the parent's address built with type=android.
            url = super.getUrl();
        }
        return url;
    }
}
