// Stand-in for the phone-number sign-in SDK's login page settings (com.mobile.auth.gatewayauth.AuthUIConfig):
// the Builder takes every setting OneLogin passes; the stand-in's plain page (PhoneNumberAuthHelper) draws
// the width, slogan, number, login button and "other way" button from them, the look-only ones are ignored.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    int dialogWidthDp;
    String sloganText = "";
    int sloganTextSizeDp = 11, numberSizeDp = 20, logBtnTextSizeDp = 16, switchAccTextSizeDp = 16;
    boolean switchAccHidden;

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        public Builder setDialogWidth(int dp) { c.dialogWidthDp = dp; return this; }
        public Builder setSloganText(String text) { c.sloganText = text; return this; }
        public Builder setSloganTextSizeDp(int dp) { c.sloganTextSizeDp = dp; return this; }
        public Builder setNumberSizeDp(int dp) { c.numberSizeDp = dp; return this; }
        public Builder setLogBtnTextSizeDp(int dp) { c.logBtnTextSizeDp = dp; return this; }
        public Builder setSwitchAccHidden(boolean hidden) { c.switchAccHidden = hidden; return this; }
        public Builder setSwitchAccTextSizeDp(int dp) { c.switchAccTextSizeDp = dp; return this; }
        // look-only settings
        public Builder setDialogHeight(int dp) { return this; }
        public Builder setAppPrivacyColor(int base, int color) { return this; }
        public Builder setPrivacyConectTexts(String[] texts) { return this; }
        public Builder setPrivacyOperatorIndex(int index) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setCheckboxHidden(boolean hidden) { return this; }
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setNavReturnHidden(boolean hidden) { return this; }
        public Builder setDialogBottom(boolean bottom) { return this; }
        public Builder setProtocolAction(String action) { return this; }
        public Builder setPackageName(String packageName) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setWebNavColor(int color) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setLogoHeight(int dp) { return this; }
        public Builder setSloganOffsetY(int dp) { return this; }
        public Builder setNumFieldOffsetY(int dp) { return this; }
        public Builder setLogBtnOffsetY(int dp) { return this; }
        public Builder setSwitchOffsetY(int dp) { return this; }
        public Builder setPrivacyOffsetY(int dp) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int dp) { return this; }
        public Builder setLogBtnBackgroundPath(String path) { return this; }
        public Builder setPageBackgroundPath(String path) { return this; }
        public Builder setAuthPageActIn(String in, String out) { return this; }
        public Builder setAuthPageActOut(String in, String out) { return this; }
        public Builder setVendorPrivacyPrefix(String prefix) { return this; }
        public Builder setVendorPrivacySuffix(String suffix) { return this; }

        public AuthUIConfig create() { return c; }
    }
}
