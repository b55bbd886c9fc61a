/*
 * Shows a full-screen overlay with a clock, a date, a swipe-to-unlock strip and a music panel for
 * as long as the service runs. onCreate inflates the layout, binds its views and adds two overlay
 * windows through WindowManager. If the overlay permission check or addView fails, it stops.
 * Otherwise, 250 ms later it inserts a LockScreenView into the music container, and it registers a
 * minute-tick receiver that refreshes the clock. Swiping the strip fully open calls onUnlock,
 * which destroys the cached top banner and stops the service. onDestroy then removes both windows,
 * unregisters the receiver and clears pending handler posts.
 */
package com.music.player.simple.ui.lockscreen;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.music.player.simple.R;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import app.notification.NotificationBuilders;

import app.ui3.AdsManager;
import app.ui3.NativeAdCache;

import unlock.UnlockListener;

import config.AdsConfig;

import config.AppConfig;

@SuppressLint({"NewApi"})
public class PlayOnLockScreenService extends Service implements UnlockListener {

    // Used as the notification channel id and also as the notification's ticker text.
    private static final String NOTIFICATION_CHANNEL_ID = "weather_lock_screen";
    // Empty view added as a zero-size overlay window before the full-screen layout; onDestroy
    // removes it separately.
    private View overdrawView;
    private Context context;
    private WindowManager windowManager;
    // Root of the inflated lock screen layout: every view lookup in bindViews goes through it, and
    // it becomes the full-screen overlay window.
    private View lockScreenLayout;
    private FrameLayout musicContainer;
    private RelativeLayout mainLayout;
    private SwipeLayout swipeLayout;
    private ImageView blurBackground;
    private TextView timeText;
    private TextView timeUnitText;
    private TextView dateText;
    private RainbowTextView slideHintText;
    // Colors handed to the rainbow hint text in setupSwipeLayout.
    private int[] slideColors =
            {
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#a4e8e8e0"),
                    Color.parseColor("#7d7d7d")
            };

    // Created in onCreate only once the overlay is shown; onDestroy clears its pending posts, so
    // the delayed addLockScreenView does not run after teardown.
    private Handler handler;
    // Stays null when onCreate returns early, which is why onDestroy checks it before
    // unregistering.
    private TimeTickReceiver timeTickReceiver;
    private FrameLayout adsContainer;
    // Created 250 ms after onCreate and stays null if the service stops first, hence the null
    // check in onDestroy.
    private LockScreenView lockScreenView;

    public PlayOnLockScreenService() {
    }

    private void initAds() {
        AdsManager.canShowAds(this);
    }

    // On API 23 and up, the windows are added only if the overlay permission check passes; below
    // 23 they are added directly. A false result therefore means either no permission or a failed
    // addView.
    private boolean canShowOverlay() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (RuntimePermissions.checkOverlayPermission(context)) {
                return addOverlayViews();
            } else return false;
        } else {
            return addOverlayViews();
        }
    }

    // Must run after lockScreenLayout is inflated. The empty click listener makes the music
    // container clickable, so taps on it are consumed there and not passed to the views beneath.
    private void bindViews() {
        musicContainer = (FrameLayout) lockScreenLayout.findViewById(R.id.fr_music_lock_screen);
        musicContainer.setOnClickListener((view) -> {
        });
        adsContainer = (FrameLayout) lockScreenLayout.findViewById(R.id.fr_ads_lock_screen);
        mainLayout = (RelativeLayout) lockScreenLayout.findViewById(R.id.rl_main_lock_screen);
        swipeLayout = (SwipeLayout) lockScreenLayout.findViewById(R.id.view_swipe_lock_screen);
        blurBackground = (ImageView) lockScreenLayout.findViewById(R.id.iv_background_blur_lock_screen);
        slideHintText = (RainbowTextView) lockScreenLayout.findViewById(R.id.tv_slide_right_to_unlock);
        timeText = (TextView) lockScreenLayout.findViewById(R.id.tv_time);
        timeUnitText = (TextView) lockScreenLayout.findViewById(R.id.tv_time_unit);
        dateText = (TextView) lockScreenLayout.findViewById(R.id.tv_date);
        // Both calls use views looked up just above, so they have to come last.
        setupSwipeLayout();
        updateTimeDisplay();
    }

    private void addLockScreenView() {
        lockScreenView = new LockScreenView(context, this);
        musicContainer.addView(lockScreenView);

        initAds();

    }

    // Only the left edge can be dragged, pulling out the view with id iv_bottom_swipe_layout;
    // every other direction is disabled.
    private void setupSwipeLayout() {
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.iv_bottom_swipe_layout));
        swipeLayout.setRightSwipeEnabled(false);
        swipeLayout.setTopSwipeEnabled(false);
        swipeLayout.setBottomSwipeEnabled(false);
        slideHintText.setColors(slideColors);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                if (leftOffset > 0) {
                    // Fades the main layout as the drag advances. An offset of 100 gives (500 -
                    // 100) / 500 = 0.8, and an offset of 500 gives 0.
                    mainLayout.setAlpha((500 - leftOffset) / 500f);
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // Reaching the fully open state ends the lock screen.
                onUnlock();
            }

            @Override
            public void onClose(SwipeLayout layout) {
                // Restores full opacity when the strip springs back closed.
                mainLayout.setAlpha(1);
            }
        });
    }

    // Builds an ongoing notification and registers its channel before calling startForeground.
    // NotificationChannel exists only from API 26, and onStartCommand's version check keeps this
    // method to those levels.
    private void showForegroundNotification() {
        Notification.Builder builder;
        builder = NotificationBuilders.createBuilder(this, NOTIFICATION_CHANNEL_ID);
        builder.setOngoing(true).setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.create_own_slide_lock))
                .setSmallIcon(R.drawable.ic_icon_1)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setTicker(NOTIFICATION_CHANNEL_ID);
        boolean debug = AppConfig.debug;
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                "Lock Screen Service", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Lock Screen Service");
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        startForeground(1111, builder.build());
    }

    @Override
    public void onUnlock() {
        DebugLog.loge("onUnlock");
        if (NativeAdCache.topBanner != null) {
            NativeAdCache.topBanner.destroy();
            NativeAdCache.topBanner = null;
        }
        stopSelf();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The service's base context is whatever AdsConfig.wrapContext returns, so every context
        // call here goes through that wrapper.
        super.attachBaseContext(AdsConfig.wrapContext(newBase));
    }

    // Adds the zero-size overdrawView first, then lockScreenLayout at full size (-1 is
    // MATCH_PARENT). From API 26, TYPE_APPLICATION_OVERLAY is used; older levels use the system
    // overlay and alert types. Any exception is logged, stops the service and returns false. If
    // only the second add fails, onDestroy still tries to remove both windows.
    public boolean addOverlayViews() {
        DebugLog.loge("displayOverdraw");
        try {
            WindowManager.LayoutParams overLayParams;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                overLayParams = new WindowManager.LayoutParams(
                        0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 40,
                        PixelFormat.TRANSLUCENT);
            } else {
                overLayParams = new WindowManager.LayoutParams(
                        0, 0, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 40,
                        PixelFormat.TRANSLUCENT);
            }

            windowManager.addView(overdrawView, overLayParams);

            WindowManager.LayoutParams layoutParams;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams = new WindowManager.LayoutParams(
                        -1, -1, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0,
                        PixelFormat.TRANSLUCENT);
            } else {
                layoutParams = new WindowManager.LayoutParams(
                        -1, -1, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 0,
                        PixelFormat.TRANSLUCENT);
            }

            windowManager.addView(lockScreenLayout, layoutParams);
            return true;
        } catch (Exception e) {
            DebugLog.loge(e);
            stopSelf();
            return false;
        }
    }

    // A null dateText means bindViews has not run, and nothing happens. The 12- or 24-hour layout
    // is chosen by whether the system time format contains a space. "9:05 PM" gives hh:mm plus a
    // visible "PM" unit; "21:05" gives HH:mm with the unit hidden.
    public void updateTimeDisplay() {
        if (dateText != null) {
            String time = DateFormat
                    .getTimeFormat(getApplicationContext())
                    .format(System.currentTimeMillis())
                    .trim();
            if (time.contains(" ")) {
                timeText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm"));
                timeUnitText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "a"));
                timeUnitText.setVisibility(View.VISIBLE);
            } else {
                timeText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm"));
                timeUnitText.setVisibility(View.GONE);
            }
            dateText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "EEEE, MMMM dd"));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdsConfig.wrapContext(this);
        context = this;
        overdrawView = new View(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        lockScreenLayout = LayoutInflater.from(context).inflate(R.layout.layout_lock_screen, null);

        bindViews();

        if (!canShowOverlay()) {
            DebugLog.loge("\n----\nSTOP WHEN FALSE CHECK PERMISSION\n-----");
            // Returning here leaves handler and timeTickReceiver null, which the checks in
            // onDestroy allow for.
            stopSelf();
            return;
        }

        lockScreenLayout.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        handler = new Handler();

        handler.postDelayed(() -> {
            addLockScreenView();
        }, 250);
        timeTickReceiver = new TimeTickReceiver();
        // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code, as
        // this one is.
        context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onDestroy() {
        DebugLog.loge("Lock screen service destroy");
        if (lockScreenView != null) {
            lockScreenView.onActivityDestroy();
        }

        if (timeTickReceiver != null) {
            context.unregisterReceiver(timeTickReceiver);
        }

        try {
            if (lockScreenLayout != null && windowManager != null) {
                windowManager.removeView(lockScreenLayout);
            }
        } catch (Exception e) {
        }

        try {
            if (overdrawView != null && windowManager != null) {
                windowManager.removeView(overdrawView);
            }
        } catch (Exception e) {
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Limited to API 26 and up, matching where onStartCommand can start the foreground
            // notification.
            stopForeground(true);
        }

        if (handler != null) {
            // A null token removes every pending callback and message, including the delayed
            // addLockScreenView.
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.loge("LockScreenService onStartCommand");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT < 34) {
            showForegroundNotification();
        }
        return START_STICKY;
    }

    // Registered without a Handler, so onReceive runs on the main thread, where the text views can
    // be updated.
    private class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTimeDisplay();
        }
    }
}
