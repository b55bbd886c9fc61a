/*
 * Abstract base for activities, built on a billing activity. In onCreate it initializes
 * DataManager and the ad configuration and applies the current theme. It forwards lifecycle
 * transitions to registered LifecycleFrameLayout listeners and keeps a toast broadcast receiver
 * registered only while resumed. It also owns a message dialog, theme and status-bar helpers, and
 * an ads layout that rearranges on rotation. onActivityResult handles storage-tree access, song
 * renames and delete confirmations, and static pending fields carry rename and delete targets from
 * where those requests start into onActivityResult, so they must be set before the matching
 * request is launched.
 */
package com.music.player.simple.ui.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.music.player.simple.BaseApplication;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Album;
import com.music.player.simple.data.models.Artist;
import com.music.player.simple.data.models.Folder;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui2.BaseView;

import app.ui3.AppUtil;
import app.ui3.ScreenMetrics;

import app.menu.SongTask;

import app.billing.BaseBillingActivity;

import app.lifecycle.LifecycleDispatcher;
import app.lifecycle.LifecycleEvent;
import app.lifecycle.LifecycleFrameLayout;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import com.afollestad.materialdialogs.MaterialDialog;

import config.AdsConfig;

import data.DataManager;

import fileutils.FileCheckUtils;

public abstract class BaseActivity extends BaseBillingActivity implements BaseView {
    /**
     * These are static, so they outlive this instance and are shared by every subclass. The 2233
     * branch of onActivityResult reads pendingFileName, pendingFileUri and pendingRenameSong, and
     * the 2255 branch reads pendingDeleteSongs and pendingDeleteFolder.
     */
    public static String pendingFileName;
    public static Uri pendingFileUri;
    public static List pendingDeleteSongs;
    public static Folder pendingDeleteFolder;
    public static Song pendingRenameSong;
    /**
     * These ads layout views are touched in onConfigurationChanged only when llAdsRoot is not
     * null.
     */
    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;
    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;
    @BindView(R.id.ll_ads_root)
    LinearLayout llAdsRoot;
    private MaterialDialog messageDialog;
    private MaterialDialog progressDialog;
    private LifecycleDispatcher lifecycleDispatcher;
    /**
     * Action re-run after storage access is granted. It is set through setPendingAction and read
     * in onActivityResult, where it is either executed again or mapped to a failure toast.
     */
    private SongTask pendingAction;
    protected ThemeConfig themeConfig;
    protected int themeResId = 0;

    protected NativeAd nativeAd;


    public int orientation;
    private int retryCount = 0;

    @Override
    protected void attachBaseContext(Context context) {
        // The base context is wrapped by AdsConfig.updateContext before the activity uses it, so
        // later resource lookups go through the returned context.
        super.attachBaseContext(AdsConfig.updateContext(context));
    }

    // Hides the keyboard when a touch ends outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            View view = getCurrentFocus();
            // Focus is captured before dispatch and checked again afterwards, so the keyboard
            // logic runs only when an EditText was focused as the touch began.
            boolean ret = super.dispatchTouchEvent(ev);
            if (view instanceof EditText) {
                View w = getCurrentFocus();
                if (w == null) return ret;
                int[] scrcoords = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Converts the raw screen point into the same coordinates as the view's left,
                // right, top and bottom. For example, with the view at screen x 100 and left 20, a
                // raw x of 150 gives 70, which is inside when right is greater than 70.
                float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                float y = ev.getRawY() + w.getTop() - scrcoords[1];

                // Only the finger-up of a touch that ends outside the view's bounds hides the
                // keyboard. Touches that end inside keep it open.
                if (ev.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight()
                        || y < w.getTop() || y > w.getBottom())) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus() .getWindowToken(), 0);
                    } catch (Exception ignore) {
                    }
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The dispatcher is created on the first registration. Until then dispatchLifecycleEvent does
     * nothing.
     */
    public void addLifecycleListener(LifecycleFrameLayout listener) {
        if (lifecycleDispatcher == null) {
            lifecycleDispatcher = new LifecycleDispatcher();
        }
        lifecycleDispatcher.register(listener);
    }

    public void finishDelayed() {
        // Finishes the activity 250 ms later, using a Handler bound to the calling thread's
        // Looper, so this must be called from a thread that has one, such as the main thread.
        new Handler().postDelayed(() -> closeActivity(), 250L);
    }

    private void closeActivity() {
        this.finish();
    }

    public Context getActivityContext() {
        return this;
    }


    private void dispatchLifecycleEvent(LifecycleEvent event) {
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.dispatchEvent(event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        dispatchLifecycleEvent(LifecycleEvent.ON_PAUSE);
        // resumed is cleared so a toast broadcast arriving after the pause is ignored. The
        // unregister call is wrapped because it throws if the receiver is not registered, for
        // example when registration in onResume failed.
        resumed = false;
        try {
            unregisterReceiver(toastReceiver);
        } catch (Exception ignore) {
        }
    }


    /**
     * Shows a toast for the string resource id carried in BROADCAST_PARAM_RSID. An id of 0, which
     * is also the default when the extra is absent, is skipped.
     */
    private BroadcastReceiver toastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            if (i == null) return;

            if ("com.music.player.simple.SHOW_TOAST".equals(i.getAction())) {
                // Broadcasts are also dropped while the activity is not resumed, so toasts appear
                // only on a resumed activity.
                if (!BaseActivity.this.resumed) return;
                int rsid = i.getIntExtra("BROADCAST_PARAM_RSID", 0);
                if (rsid != 0) {
                    AppUtil.showToastResId(BaseActivity.this, rsid);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        dispatchLifecycleEvent(LifecycleEvent.ON_RESUME);
        // resumed is set before the receiver is registered, so the first broadcast after
        // registration is not dropped.
        resumed = true;

        try {
            AppUtil.registerReceiverCompat(this, toastReceiver, new IntentFilter("com.music.player.simple.SHOW_TOAST"));
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatchLifecycleEvent(LifecycleEvent.ON_START);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatchLifecycleEvent(LifecycleEvent.ON_STOP);
    }

    public void onActionDone() {
        // child can override
    }


    /**
     * Must be called before launching the storage request whose result triggers the retry. Nothing
     * in this class clears it after use, so a later result can replay the same action.
     */
    public void setPendingAction(SongTask pendingAction) {
        this.pendingAction = pendingAction;
    }

    /**
     * Written in onResume and onPause, and read by toastReceiver.
     */
    protected boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each activity creation forces DebugLog off.
        DebugLog.DEBUG = false;
        // appContext and DataManager are initialized only if not done yet, so the first activity
        // to start sets them up and later ones skip it.
        if (BaseApplication.appContext == null) BaseApplication.appContext = getApplicationContext();

        DataManager dataManager = DataManager.getInstance();
        if (!dataManager.isInitialized()) {
            dataManager.init(getApplicationContext());
        }
        AdsConfig.init(this);

        // The starting orientation is recorded here, and onConfigurationChanged keeps it current.
        orientation = BaseActivity.this.getResources().getConfiguration().orientation;

        // setTheme affects only views inflated after it, so subclasses should set their content
        // view after super.onCreate.
        applyTheme();
    }

    protected void applyTheme() {
        setTheme(ThemeManager.getInstance().getCurrentTheme().styleResId);
    }

    protected void applyStatusBarTheme() {
        setStatusBarColor(ThemeManager.getInstance().getCurrentTheme().statusBarColor);
    }

    /**
     * Clearing the translucent flag and enabling system-bar background drawing are both needed for
     * setStatusBarColor to take effect.
     */
    protected void setStatusBarColor(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before their references are dropped so no dialog window outlives
        // this activity. The native ad is destroyed and released before super.onDestroy.
        dismissMessageDialog();
        dismissProgressDialog();
        this.progressDialog = null;
        this.messageDialog = null;
        dispatchLifecycleEvent(LifecycleEvent.ON_DESTROY);
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // AdsConfig.updateContext is applied again on every configuration change.
        AdsConfig.updateContext(this);
        orientation = newConfig.orientation;
        if (llAdsRoot != null) {
            // In landscape the message and ad area sit side by side, with weights of 1 for the
            // message and 2 for the ads, so the ads take two thirds of the row. In portrait they
            // stack at full width with both weights reset to 0.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2;
            } else {
                llAdsRoot.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0;

            }
        }
    }


    /**
     * If a message dialog is already showing, only its text is swapped. Otherwise a new
     * indeterminate progress dialog is built, and any failure while building it is only logged.
     */
    public void showMessage(String message) {
        if (this.messageDialog != null && this.messageDialog.isShowing()) {
            this.messageDialog.setContent(message);
        } else {
            try {
                this.messageDialog = new MaterialDialog.Builder(this).content(message)
                        .progress(true, 0).widgetColor(ContextCompat.getColor(this, R.color.green_common)).show();

                // The message text is capped at two lines.
                this.messageDialog.getContentView().setMaxLines(2);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    public void dismissProgressDialog() {
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public void dismissMessageDialog() {
        Dialog dialog = this.messageDialog;
        if (dialog != null && dialog.isShowing()) {
            this.messageDialog.dismiss();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed runs first, and the superclass result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public boolean isMessageDialogShowing() {
        return this.messageDialog != null && this.messageDialog.isShowing();
    }

    /**
     * With a known status-bar height, the window draws edge to edge under a transparent bar and
     * the app bar is padded down by that height, so a height of 72 gives 72 pixels of top padding.
     * With a height of 0 it falls back to the theme's status-bar color.
     */
    protected void applyStatusBarPadding(View appBarContainer) {
        int statusBarHeight = ScreenMetrics.getStatusBarHeight(this);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (statusBarHeight > 0) {
            // Transparent status bar - show background behind it
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            appBarContainer.setPadding(0, statusBarHeight, 0, 0);
        } else {
            // No status bar height: use theme's status bar color
            ThemeConfig theme = ThemeManager.getInstance().getCurrentTheme();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(theme.statusBarColor);
        }
    }

    /**
     * A null view leaves themeConfig unchanged. Themes with variant 1 also load a background image
     * keyed by the theme's display name and pad the app bar, and each of those views is used only
     * if it is found.
     */
    protected void applyThemeToView(View view) {
        ThemeConfig theme = ThemeManager.getInstance().getCurrentTheme();
        if (view != null) {
            themeConfig = theme;
            applyBackgroundAndStatusBar(view, theme.primaryColor, theme.accentColor, theme.statusBarColor);
            if (theme.variant == 1) {
                ImageView ivMainBg = findViewById(R.id.iv_main_bg);
                if (ivMainBg != null) {
                    AppUtil.loadFileImageWithSignature(this, theme.displayName, R.color.colorAccent, ivMainBg);
                }
                View appBar = findViewById(R.id.app_bar);
                if (appBar != null) {
                    applyStatusBarPadding(appBar);
                }
            }
        }
    }

    /**
     * Uses the primary color for the status bar, whereas applyBackgroundAndStatusBar below takes a
     * separate status-bar color.
     */
    protected void applyBackground(View root, int primaryColor, int accentColor) {
        if (root != null) {
            root.setBackground(AppUtil.createGradientDrawable(this, primaryColor, accentColor));
            setStatusBarColor(primaryColor);
        }
    }

    protected void applyBackgroundAndStatusBar(View root, int primaryColor, int accentColor, int statusBarColor) {
        if (root != null) {
            root.setBackground(AppUtil.createGradientDrawable(this, primaryColor, accentColor));
            setStatusBarColor(statusBarColor);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // For request 1006, a successful result must carry a URI. If it passes
        // FileCheckUtils.isValidTreeUri, read and write access is persisted, the URI is saved to
        // preferences, and the pending action is run again.
        if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                Uri treeUri = resultData.getData();
                DebugLog.loge("Handle treeUri : " + treeUri.toString());
                if (FileCheckUtils.isValidTreeUri(treeUri.toString())) {
                    getActivityContext().grantUriPermission(getActivityContext().getPackageName(), treeUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final ContentResolver resolver = getActivityContext().getContentResolver();
                    // takePersistableUriPermission keeps the grant across restarts, so later file
                    // operations can reuse the saved URI.
                    resolver.takePersistableUriPermission(treeUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    SharedPreference.setString(getActivityContext(), "com.music.player.simpleTREE_URI", treeUri.toString());
                    // thuc hien lai action
                    if (this.pendingAction != null) {
                        this.pendingAction.execute(this);
                    }
                }
            } else if (this.pendingAction != null) {
                switch (pendingAction.action) {
                    case DELETE: {
                        Object data = pendingAction.args[0];
                        if (data instanceof Song) {
                            AppUtil.showToastResId(this, R.string.msg_delete_song_failed);
                        } else if (data instanceof Song) {
                            AppUtil.showToastResId(this, R.string.msg_delete_song_failed);
                        } else if (data instanceof Album) {
                            AppUtil.showToastResId(this, R.string.msg_delete_album_failed);
                        } else if (data instanceof Artist) {
                            AppUtil.showToastResId(this, R.string.msg_delete_artist_failed);
                        } else if (data instanceof Playlist) {
                            AppUtil.showToastResId(this,  R.string.msg_delete_playlist_failed);
                        } else if (data instanceof Folder) {
                            AppUtil.showToastResId(this, R.string.msg_delete_folder_failed);
                        }
                        break;
                    }
                    case RENAME: {
                        Object data = pendingAction.args[0];
                        if (data instanceof Song) {
                            AppUtil.showToastResId(this, R.string.msg_rename_song_failed);
                        } else if (data instanceof Album) {
                            AppUtil.showToastResId(this, R.string.msg_rename_album_failure);
                        } else if (data instanceof Artist) {
                            AppUtil.showToastResId(this,  R.string.msg_rename_artist_failure);
                        } else if (data instanceof Playlist) {
                            AppUtil.showToastResId(this, R.string.msg_rename_playlist_failure);
                        } else if (data instanceof Folder) {
                            AppUtil.showToastResId(this, R.string.msg_rename_folder_failure);
                        }
                        break;
                    }
                    // Tag-edit failures show one message whatever the argument is.
                    case EDITAG: {
                        AppUtil.showToastResId(this, R.string.edit_tag_fail);
                        break;
                    }
                    default:
                        break;
                }
            }
        } else if (requestCode == 2233) {
            // For request 2233, success renames the MediaStore row to pendingFileName and then
            // rewrites the song's path after its last slash, so /music/a.mp3 with b.mp3 becomes
            // /music/b.mp3. The database record and any copy in the play queue are updated to
            // match.
            if (resultCode == RESULT_OK) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, pendingFileName);
                contentValues.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");

                try {
                    // An update that changes 0 rows counts as failure, and so does any exception
                    // thrown while applying the rename.
                    int updateRow = getContentResolver().update(pendingFileUri, contentValues, null, null);
                    if (updateRow > 0) {
                        String newMedia = pendingRenameSong.getData().substring(0,
                                pendingRenameSong.getData().lastIndexOf("/")) + File.separator + pendingFileName;
                        pendingRenameSong.setData(newMedia);
                        pendingRenameSong.setNameFile(pendingFileName);
                        DataManager.getInstance().getDaoHelper().updateSong(pendingRenameSong);
                        List<Song> updateList = new ArrayList<>();
                        updateList.add(pendingRenameSong);
                        MusicPlayer.updateSongsInQueue(updateList);
                        AppUtil.showToastResId(this, R.string.msg_rename_song_ok);
                    } else {
                        AppUtil.showToastResId(this, R.string.msg_rename_song_failed);
                    }
                } catch (Exception ex) {
                    AppUtil.showToastResId(this, R.string.msg_rename_song_failed);
                }
            } else {
                AppUtil.showToastResId(this, R.string.message_permission_denied);
            }

        } else if (requestCode == 2255) {
            // For request 2255, success removes the pending folder record, if there is one, and
            // clears it. It then deletes pendingDeleteSongs from the database only and removes
            // them from the play queue.
            if (resultCode == RESULT_OK) {
                if (pendingDeleteFolder != null) {
                    DataManager.getInstance().getDaoHelper().removeFolderRecord(pendingDeleteFolder);
                    pendingDeleteFolder = null;
                }
                DataManager.getInstance().getDaoHelper().deleteSongsJustInDB(pendingDeleteSongs);
                MusicPlayer.removeAllFromQueue(pendingDeleteSongs);
                AppUtil.showToastResId(this, R.string.msg_delete_ok_general);
            } else {
                AppUtil.showToastResId(this, R.string.message_permission_denied);
            }
        } else {
            // Any other request code is passed to the superclass.
            super.onActivityResult(requestCode, resultCode, resultData);
        }
    }


    public enum ActivityState {
        ONRESUME, ONPAUSE, ONDESTROY
    }


}
