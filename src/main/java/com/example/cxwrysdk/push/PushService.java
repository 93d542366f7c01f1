package com.example.cxwrysdk.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.cxwrysdk.view.FloatView;

/**
 * Started by the SDK init; owns the one float ball. It starts hidden, and showFloat/hideFloat
 * (from the game's resume and pause) show and hide it while the service lives.
 */
public class PushService extends Service {
    /**
     * Static, so showFloat and hideFloat do nothing before onCreate or after onDestroy, when this
     * is null.
     */
    private static FloatView floatView;

    public static void showFloat() {
        if (floatView != null) {
            floatView.show();
        }
    }

    public static void hideFloat() {
        if (floatView != null) {
            floatView.hide();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        floatView = new FloatView(this);
        // Hidden at once, so the ball appears only after the first showFloat.
        floatView.hide();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (floatView != null) {
            floatView.destroy();
            // Cleared so later calls skip the destroyed view and the service is not kept
            // reachable.
            floatView = null;
        }
        super.onDestroy();
    }
}
