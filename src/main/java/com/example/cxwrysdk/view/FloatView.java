/*
 * Shows a draggable floating ball in its own overlay window that opens a menu of web pages, snaps
 * to the nearest screen edge and fades when left alone. Touches go through onTouch, which moves
 * the window while dragging and on release snaps it to the left or right edge, re-aligns the menu
 * for that side and restarts the timers; a tap that was not a drag toggles the menu instead. One
 * Timer posts messages to mTimerHandler, which fades the ball, and a one-shot task asks the server
 * about tickets and lights the dot on success. Callers use show, hide and destroy; destroy tears
 * down the window, the timer and any pending messages.
 */
package com.example.cxwrysdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cxwrysdk.activity.CXWUserinfoActivity;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.CertificationMsg;
import com.example.cxwrysdk.sdk.WZSDK;
import com.example.cxwrysdk.utils.IndulgeUtil;
import com.example.cxwrysdk.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener {
    private static ApiAsyncTask loginouttask;
    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * Shared layout params of the overlay window; every position, alpha and type change is written
     * here and then applied with updateViewLayout.
     */
    private WindowManager.LayoutParams mWmParams;

    private float mTouchStartX, mTouchStartY;// 手指触屏位置
    /**
     * Screen size in pixels, refreshed on configuration change; the width decides which edge the
     * ball snaps to.
     */
    private int mScreenWidth, mScreenHeight;
    private boolean mCanHide;// 是否可以隐藏

    private Timer mTimer;
    private TimerTask mTimerTask;
    private TimerTask mTimerTaskForTicket;
    /**
     * True when the ball is docked on the right edge; it chooses the faded image, the menu margins
     * and the x used after rotation.
     */
    private boolean mIsRight;
    /**
     * Set by a move beyond the threshold and cleared on touch-down, so the click listener can tell
     * a tap from the end of a drag.
     */
    private boolean mDraging = false;
    /**
     * True until the first show call that makes the view visible; only that call resets the logo
     * and starts the hide timer.
     */
    private boolean mShowLoader = true;

    private final int HANDLER_TYPE_HIDE_LOGO = 100;//判断是否隐藏
    private final int HANDLER_TYPE_SHOW_DOT = 101;//判断是否点亮

    private TextView mTvAccount;
    private TextView mTvDingdan,mTvTuichu,mTvurl,mTvkefu,mTvGiftmoney,mTvLibaourl,mTvTuijian;//扩展
    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;

    private ImageView mIvFloatDot;
    private LinearLayout mLlFloatMenu;

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Starts the server check only when AppConfig.agnet matches one of two fixed agent values,
     * ignoring case; for any other agent the dot is never lit from here. When called from the
     * ticket task this runs on the Timer's thread.
     */
    public void hasTickets() {
        String agnet = AppConfig.agnet;
        if (agnet.equalsIgnoreCase("mrxzjuan1")||agnet.equalsIgnoreCase("cxwmrxz")) {
            checkTicketFromServer();
        }
    }

    protected void checkTicketFromServer() {
        Log.d("kkkk", "checkTicketFromServer");
        // A non-null CertificationMsg whose isResult is true posts HANDLER_TYPE_SHOW_DOT, so the
        // dot is changed only inside mTimerHandler; a null result, a false result or an error
        // changes nothing beyond a log line.
        WZSDK.get().checkTicket2(mContext, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    CertificationMsg possess=(CertificationMsg) obj;
                    if (possess.isResult()) {
                        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_SHOW_DOT);
                    }
                }
                Log.d("kkkk", "onSuccess: ");
            }

            @Override
            public void onError(int errCode) {
                Log.d("kkkk", "onError88888: " + errCode);
            }
        });
    }

    private void init(Context context) {
        mContext = context;
        // 获取WindowManager
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The metrics give the display size in pixels; the height is read again below through
        // getHeight, and that later value is the one used for the start position.
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);

        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        // 设置LayoutParams(全局变量）相关参数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The overlay window type is required from Android 8.0; the older system-alert type is
            // rejected there.
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//适用8.0及以上
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        mWmParams.format = PixelFormat.RGBA_8888; // 设置背景为透明。
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不获取焦点
        // 设置窗口初始停靠位置.
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;

        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();

        // Starts docked at the left edge, halfway down; on a 1920-pixel-high display y is 960,
        // which places the window's top edge there, not its centre.
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 2;

        // 设置悬浮窗口长宽数据
        mWmParams.width = LayoutParams.WRAP_CONTENT;
        mWmParams.height = LayoutParams.WRAP_CONTENT;


        // The inflated menu layout becomes this frame's only child before the frame itself is
        // added as the overlay window; any exception, such as a refused overlay permission, is
        // swallowed and leaves the view unattached.
        try {
            addView(createView(context));
            mWindowManager.addView(this, mWmParams);
        } catch (Exception e) {
        }
        // The timer is created even when adding the window failed, so the timing methods can still
        // run.
        mTimer = new Timer();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        // Only a right-docked ball moves: its x becomes the new screen width so it stays on the
        // right edge, while a left-docked ball and every y keep their old values. Both orientation
        // branches do the same, and any other orientation skips the reassignment but still
        // re-applies the params below.
        int x = mWmParams.x;
        int y = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    private View createView(Context context) {
        // Layout and ids are looked up by name through AppConfig.resourceId; every id must exist
        // in the layout, since each field is used below without a null check.
        View view = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "cxw_float_view", "layout"), null);
        mFlFloatLogo = view.findViewById(AppConfig.resourceId(context, "float_view", "id"));
        mIvFloatLogo = view.findViewById(AppConfig.resourceId(context, "float_view_icon_imageView", "id"));
        mIvFloatDot = view.findViewById(AppConfig.resourceId(context, "float_view_dot", "id"));
        mLlFloatMenu = view.findViewById(AppConfig.resourceId(context, "ll_menu", "id"));

        mTvurl=view.findViewById(AppConfig.resourceId(context, "tv_url", "id"));
        mTvAccount = view.findViewById(AppConfig.resourceId(context, "tv_account", "id"));
        mTvDingdan = view.findViewById(AppConfig.resourceId(context, "tv_order", "id"));
        mTvkefu=view.findViewById(AppConfig.resourceId(context, "tv_kefu", "id"));
        mTvGiftmoney=view.findViewById(AppConfig.resourceId(context, "tv_giftmoneyurl", "id"));
        mTvLibaourl=view.findViewById(AppConfig.resourceId(context, "tv_libaourl", "id"));
        mTvTuijian=view.findViewById(AppConfig.resourceId(context, "tv_tuijian", "id"));

        // Each menu item collapses the menu and opens its configured URL through turnToIntent; an
        // empty URL only shows a toast.
        mTvGiftmoney.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(GONE);
                turnToIntent(AppConfig.GIFTMONEYURL);
            }
        });

        mTvLibaourl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(GONE);
                turnToIntent(AppConfig.libaourl);
            }
        });
        mTvTuijian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(GONE);
                turnToIntent(AppConfig.CXW_TUIJIAN);
            }
        });
        mTvAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(GONE);
                turnToIntent(AppConfig.USERURL);
            }
        });

        mTvurl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToIntent(AppConfig.CXW_COUPONURL);
                mLlFloatMenu.setVisibility(GONE);
            }
        });

        mTvDingdan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToIntent(AppConfig.ORDERURL);
                mLlFloatMenu.setVisibility(GONE);
            }
        });
        mTvkefu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToIntent(AppConfig.CXW_SERVICES);
                mLlFloatMenu.setVisibility(GONE);
            }
        });

        view.setOnTouchListener(this);
        // The root view has both this click listener and the touch listener; onTouch always lets
        // the event through, and mDraging keeps the end of a drag from being read as a tap.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getSeferencegameuser(mContext);
                if (!mDraging) {
                    // The per-item status flags are re-applied on every tap, so a flag changed in
                    // AppConfig takes effect the next time the ball is tapped.
                    status(AppConfig.USERURL_STATUS,mTvAccount);
                    status(AppConfig.ORDERURL_STATUS,mTvDingdan);
                    status(AppConfig.CXW_COUPONURL_STATUS,mTvurl);
                    status(AppConfig.SERVICES_STATUS,mTvkefu);
                    status(AppConfig.GIFTMONEYURL_STATUS,mTvGiftmoney);
                    status(AppConfig.LIBAOURL_STATUS,mTvLibaourl);
                    status(AppConfig.TUIJIAN_STATUS,mTvTuijian);
                    if (mLlFloatMenu.getVisibility() == VISIBLE) {
                        mLlFloatMenu.setVisibility(GONE);
                    } else {
                        mLlFloatMenu.setVisibility(VISIBLE);
                    }
                }
            }
        });

        mTvTuichu = view.findViewById(AppConfig.resourceId(context, "tv_tuichu", "id"));
        // Logging out collapses and hides the ball, sets AppConfig.isLogout, stores the current
        // limit time and then calls the registered user listener; CXWSDK.userlistenerinfo must be
        // set before this item is tapped.
        mTvTuichu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(GONE);
                hide();
                AppConfig.isLogout = true;
                IndulgeUtil.getInstance().saveCurrentLimitTimeToLocal(mContext);
                CXWSDK.userlistenerinfo.onLogout("logout");

            }
        });

        // 不限制大小地测量
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Any touch cancels the pending fade and ticket tasks so the ball stays fully visible
        // while handled; ACTION_UP schedules them again through timerForHide.
        removeTimerTask();

        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            // 手指按下屏幕时初始化位置
            case MotionEvent.ACTION_DOWN:
                // 获取相对View的坐标，即以此View左上角为原点
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();

                // Touch-down restores the full image and opacity in case the ball had faded.
                mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "cxw_float", "drawable"));
                mWmParams.alpha = 1;
                mWindowManager.updateViewLayout(this, mWmParams);

                mDraging = false;
                break;
            // 手指移动的时候更新小悬浮窗的位置
            case MotionEvent.ACTION_MOVE:

                // getX and getY are relative to the view, so the 3-pixel threshold measures how
                // far the finger has moved from where it first pressed inside the ball.
                float moveX = event.getX();
                float moveY = event.getY();
                // 如果移动量大于3才移动
                if (Math.abs(mTouchStartX - moveX) > 3 || Math.abs(mTouchStartY - moveY) > 3) {
                    mDraging = true;
                    // Subtracting the press offset keeps the finger on the same spot of the ball:
                    // with raw x 500 and a press 20 pixels into the view, the window's left edge
                    // goes to 480.
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    // 更新悬浮窗位置
                    mWindowManager.updateViewLayout(this, mWmParams);
                    mLlFloatMenu.setVisibility(GONE);

                    return false; //此处必须返回false，否则OnClickListener获取不到监听
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer half: on a 1080-pixel-wide screen an x of 540 or more
                // becomes 1080 and marks the right side, anything less becomes 0; the two branches
                // cover every x.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "cxw_float", "drawable"));

                // The layout is re-aligned for the chosen side and the fade timer restarted before
                // the snapped position is pushed to the window manager.
                refreshFloatMenu(mIsRight);
                timerForHide();

                mWindowManager.updateViewLayout(this, mWmParams);

                mTouchStartY = mTouchStartX = 0;
                break;

        }
        return false;
    }

    /**
     * Built with the no-argument Handler constructor, it is bound to the looper of the thread that
     * constructs the FloatView, so timer tasks and network callbacks change views only through
     * messages handled there.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_HIDE_LOGO:
                    // mCanHide makes the fade run once per timerForHide call: the repeating task
                    // keeps posting every 3 seconds, but after the first fade the flag is false
                    // and later messages do nothing until timerForHide runs again.
                    if (mCanHide) {
                        mCanHide = false;
                        //半透明悬浮球
                        if (mIsRight) {
                            // The faded image depends on the docked side, and the menu is
                            // re-aligned and collapsed along with the drop to 70 percent opacity.
                            mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "cxw_halftuoyuanround", "drawable"));
                        } else {
                            mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "cxw_halftuoyuan", "drawable"));
                        }
                        mWmParams.alpha = 0.7f;
                        mWindowManager.updateViewLayout(FloatView.this, mWmParams);

                        refreshFloatMenu(mIsRight);
                        mLlFloatMenu.setVisibility(GONE);
                    }
                    break;
                case HANDLER_TYPE_SHOW_DOT:
                    mIvFloatDot.setVisibility(VISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Cancels both pending tasks but not the Timer itself, so timerForHide can schedule new ones
     * on it.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimerTaskForTicket != null) {
            mTimerTaskForTicket.cancel();
            mTimerTaskForTicket = null;
        }
    }

    /**
     * A failed removal, for example when init could not add the window, is only printed.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeView(FloatView.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The posted fade takes effect only if mCanHide is still set from the last timerForHide call;
     * the tasks are cancelled afterwards, so no further fade or ticket check follows.
     */
    public void hide() {
        setVisibility(GONE);

        Message msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);

        removeTimerTask();
    }

    public void show() {

        try {
            // Only an invisible view is changed, and the full logo and hide timer are set up on
            // the first such call only, since mShowLoader is cleared after it; exceptions, such as
            // updating a window that was never added, are swallowed.
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
                //显示
                if (mShowLoader) {
                    mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "cxw_float", "drawable"));
                    mWmParams.alpha = 1;
                    mWindowManager.updateViewLayout(this, mWmParams);
                    timerForHide();
                    mShowLoader = false;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 刷新悬浮窗口
     *
     * @param right 是否显示在右侧
     */
    private void refreshFloatMenu(boolean right) {
        // Right-docked, the logo sits at the right, the account item gets a 16 dp left margin (4
        // dp times four) and the logout item a 45 dp right margin beside the logo; left-docked,
        // these become 45 dp on the account's left and 16 dp on the logout's right. The order item
        // keeps 4 dp on both sides.
        if (right) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(params);

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params2.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(params2);

            // Dp values are scaled by the display density and truncated to int; at density 2.0, 4
            // dp gives 8 pixels and 45 dp gives 90.
            int margin_small = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            int margin_large = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, mContext.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams account = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            account.rightMargin = margin_small;
            account.leftMargin = margin_small * 4;
            mTvAccount.setLayoutParams(account);

            LinearLayout.LayoutParams dingdan = (LinearLayout.LayoutParams) mTvDingdan.getLayoutParams();
            dingdan.rightMargin = margin_small;
            dingdan.leftMargin = margin_small;
            mTvDingdan.setLayoutParams(dingdan);

            LinearLayout.LayoutParams tuichu = (LinearLayout.LayoutParams) mTvTuichu.getLayoutParams();
            tuichu.rightMargin = margin_large;
            tuichu.leftMargin = margin_small;
            mTvTuichu.setLayoutParams(tuichu);

        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            // Only this branch zeroes the logo's margins; the right branch keeps whatever margins
            // the logo already has.
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(params);

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params2.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(params2);

            int margin_small = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            int margin_large = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, mContext.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams account = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            account.rightMargin = margin_small;
            account.leftMargin = margin_large;
            mTvAccount.setLayoutParams(account);

            LinearLayout.LayoutParams dingdan = (LinearLayout.LayoutParams) mTvDingdan.getLayoutParams();
            dingdan.rightMargin = margin_small;
            dingdan.leftMargin = margin_small;
            mTvDingdan.setLayoutParams(dingdan);

            LinearLayout.LayoutParams tuichu = (LinearLayout.LayoutParams) mTvTuichu.getLayoutParams();
            tuichu.rightMargin = margin_small * 4;
            tuichu.leftMargin = margin_small;
            mTvTuichu.setLayoutParams(tuichu);
        }
    }

    /**
     * 开启计时器挂件隐藏
     */
    private void timerForHide() {
        // Restarts the idle countdown: mCanHide allows the next fade, and the old tasks are
        // cancelled and replaced with new ones, because a cancelled TimerTask cannot be scheduled
        // again.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception ex) {
            }
        }
        if (mTimerTaskForTicket != null) {
            try {
                mTimerTaskForTicket.cancel();
                mTimerTaskForTicket = null;
            } catch (Exception ex) {
            }
        }


        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
        };

        if (mCanHide) {
            // The first fade message comes after 6 seconds, then one every 3 seconds; the handler
            // acts only on the first while mCanHide stays false.
            mTimer.schedule(mTimerTask, 6000, 3000);
        }

        mTimerTaskForTicket = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so the server request is started from
                // there.
                hasTickets();

                // 只取消自己：字段可能已被触摸清空，或换成了新安排的任务
                cancel();
                if (mTimerTaskForTicket == this) mTimerTaskForTicket = null;

            }
        };

        // The ticket check runs once, 6 seconds after the last touch-up or first show, because the
        // task cancels itself on its first run; the 30-second period is never reached.
        mTimer.schedule(mTimerTaskForTicket, 6000, 30000);
    }

    public void destroy() {
        // Order matters: hide posts a last fade message, the window is removed, the tasks and the
        // Timer thread are cancelled, and pending handler messages, that fade included, are
        // dropped so nothing touches the removed view. mTimer is null afterwards, so timerForHide
        // must not run again.
        hide();
        removeFloatView();
        removeTimerTask();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        try {
            // 视图已移除，丢弃尚未处理的消息
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }


    }

    private void turnToIntent(String url) {
        Log.d("kk","悬浮窗url: "+url);
        // A null or empty URL shows a short toast and opens nothing.
        if (TextUtils.isEmpty(url)){
            Toast.makeText(mContext, "此功能暂未开通", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity; SINGLE_TOP
        // reuses the page when it is already on top, and the page reads the address from the url
        // extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", url);
        intent.setClass(mContext, CXWUserinfoActivity.class);
        mContext.startActivity(intent);
    }
    /**
     * A flag of "0" hides the item, "1" shows it, and any other value leaves its visibility
     * unchanged; status must not be null.
     */
    private void status( String status ,TextView entry) {
            if (status.equals("0")){
                entry.setVisibility(View.GONE);
            }else if (status.equals("1")){
                entry.setVisibility(View.VISIBLE);
            }

        }

}
