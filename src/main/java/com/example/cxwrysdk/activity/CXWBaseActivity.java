package com.example.cxwrysdk.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Base of the SDK screens: a short toast for messages, and replies handed to a screen's handler.
 */
public class CXWBaseActivity extends Activity {

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Delivered on the handler's own thread, not the caller's; what tells the receiving screen
     * which reply obj holds.
     */
    public void sendData(int what, Object obj, Handler handler) {
        Message m = handler.obtainMessage();
        m.what = what;
        m.obj = obj;
        m.sendToTarget();
    }
}
