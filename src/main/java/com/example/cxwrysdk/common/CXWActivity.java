/*
 * A base activity that forwards each lifecycle callback to the matching static CXWSDK hook and
 * turns the back key into the SDK exit dialog. Subclasses get the floating view shown on resume
 * and hidden on pause through CXWSDK without extra code.
 */
package com.example.cxwrysdk.common;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public class CXWActivity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CXWSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The SDK hook runs before super.onDestroy, while the activity is still intact.
        CXWSDK.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CXWSDK.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CXWSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CXWSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CXWSDK.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CXWSDK.onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CXWSDK.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The activity closes only if the exit dialog reports success,
        // which finishes it, runs the destroy hook and ends the process; a cancel leaves it open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CXWSDK.exit(this, new ExitListener() {
                @Override
                public void ExitSuccess(String msg) {
                    CXWActivity.this.finish();
                    CXWSDK.onDestroy(CXWActivity.this);
                    System.exit(0);
                }

                @Override
                public void fail(String msg) {
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
