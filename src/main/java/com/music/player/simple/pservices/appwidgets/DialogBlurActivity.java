/*
 * Shows a live preview of a home-screen music widget and lets the user pick its background opacity
 * and whether its corners are rounded before the widget is placed. Each subclass supplies the
 * widget layout, a size triple and the update step. onCreate inflates that layout into the preview
 * frame and paints its background from a theme gradient. The seek bar and checkbox change the
 * shared opacity and roundCorners fields and repaint the preview bitmap. The OK button saves both
 * values under the widget id, starts the subclass update and returns RESULT_OK.
 */
package com.music.player.simple.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.music.player.simple.R;
import com.music.player.simple.data.models.WidgetBlur;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.base.BaseActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.ui3.AppUtil;

import graphics.BlurHelper;

import settings.WidgetBlurManager;

public abstract class DialogBlurActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate; subclasses read it when their delayed broadcasts run.
     */
    protected Context context;
    @BindView(R.id.sb_overlay) SeekBar sbOverlay;
    @BindView(R.id.ckEnableRound) CheckBox ckEnableRound;
    @BindView(R.id.fl_prev_container) FrameLayout flPrevContainer;
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no extras, and that value is
     * then what gets saved and returned.
     */
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Fraction from 0 to 1; onCreate resets it to 0.5 and the seek bar maps progress 0 to 100 onto
     * it.
     */
    private float opacity = 1.0f;
    /**
     * Built once in onCreate and changed in place for radius and alpha, so each repaint reflects
     * both current settings.
     */
    private GradientDrawable previewDrawable;
    private ImageView previewImage;
    private boolean roundCorners = false;

    // Consumes clicks on the preview so the inflated widget layout stays inert
    private static void onPreviewClick(View v) {

    }

    /**
     * The preview layout; it must contain iv_background, msg_no_selected_song and
     * rl_control_music, or onCreate fails when it uses the lookups.
     */
    protected abstract int getLayoutRes();

    protected abstract void applyWidgetUpdate();

    /**
     * Returns {width, height, corner radius}; the first two go to BlurHelper.createBitmap
     * unchanged, and the third is converted from dp to pixels only when rounding is on.
     */
    protected abstract int[] getWidgetSize();

    @Override
    public void onBackPressed() {
        // Back is intentionally ignored
    }

    /**
     * Stores the chosen settings through WidgetBlurManager, then returns RESULT_OK with the widget
     * id, the result a widget host checks before keeping a newly configured widget.
     */
    public void saveAndFinish() {
        WidgetBlurManager.getInstance().saveBlur(this, new WidgetBlur(appWidgetId, opacity, roundCorners));
        DebugLog.loge("mAppWidgetId: " + appWidgetId);
        DebugLog.loge("opacity: " + opacity);

        Intent resultValue = new Intent();
        resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);

        finish();
    }

    /**
     * Both radius and alpha are set before the redraw because the bitmap is rendered fresh from
     * the drawable each time; with rounding on, the 4dp radius the subclasses return is scaled to
     * the screen density.
     */
    @OnCheckedChanged(R.id.ckEnableRound)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        roundCorners = isChecked;

        if (roundCorners) {
            previewDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getWidgetSize()[2]));
        } else {
            previewDrawable.setCornerRadius(0);
        }
        // Keeps the current opacity in the redraw: at 0.5, Math.round(127.5) gives alpha 128.
        previewDrawable.setAlpha(Math.round(opacity * 255));
        previewImage.setImageBitmap(BlurHelper.createBitmap(this, getWidgetSize()[0], getWidgetSize()[1], previewDrawable));

    }

    @OnClick(R.id.btn_ok)
    public void onClickOk() {

        // With no bound player service the update waits for onServiceConnected; otherwise it is
        // started at once.
        if (MusicPlayer.service == null) {
            MusicPlayer.bindPlayerService(this, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                    applyWidgetUpdate();
                }

                @Override
                public void onServiceDisconnected(ComponentName arg0) {
                }
            });
        } else {
            applyWidgetUpdate();
        }
        // Runs straight after the bind request without waiting for the connection, so settings are
        // saved and the activity finishes in both branches.
        saveAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_blur_widget);
        context = this;
        ButterKnife.bind(this);
        ckEnableRound.setChecked(roundCorners);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // The progress is set before the listener below is attached, so no callback fires and
        // opacity has to be matched by hand.
        sbOverlay.setMax(100);
        sbOverlay.setProgress(50);
        opacity = 0.5f;

        flPrevContainer.removeAllViews();

        // Inflated with attachToRoot false so addView can give it full-size params.
        View previewView = LayoutInflater.from(this)
                .inflate(getLayoutRes(), flPrevContainer, false);
        flPrevContainer.addView(previewView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Without explicit params FrameLayout makes this view fill the frame; added last, it sits
        // over the preview and receives its touches.
        View overlay = new View(this);


        flPrevContainer.addView(overlay);
        overlay.setOnClickListener(DialogBlurActivity::onPreviewClick);


        View viewSelectedSong = previewView.findViewById(R.id.msg_no_selected_song);
        previewImage = previewView.findViewById(R.id.iv_background);
        View controlPanel = previewView.findViewById(R.id.rl_control_music);
        // Hides the empty-state message and shows the controls, so the preview looks like a widget
        // with a song loaded.
        viewSelectedSong.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);

        ThemeConfig currentTheme = ThemeManager.getInstance().getCurrentTheme();
        previewDrawable = AppUtil.createGradientDrawable(context, currentTheme.primaryColor, currentTheme.accentColor);


        if (roundCorners) {
            previewDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getWidgetSize()[2]));
        } else {
            previewDrawable.setCornerRadius(0);
        }
        // Same repaint as onCheckedChanged, run once so the preview opens at 50% opacity with
        // square corners.
        previewDrawable.setAlpha(Math.round(opacity * 255));
        previewImage.setImageBitmap(BlurHelper.createBitmap(this, getWidgetSize()[0], getWidgetSize()[1], previewDrawable));


        sbOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 30 gives opacity 0.3 and alpha Math.round(76.5) = 77, and
                // 0.3 is what saveAndFinish later stores.
                opacity = progress / 100f;
                previewDrawable.setAlpha(Math.round(opacity * 255));
                previewImage.setImageBitmap(BlurHelper.createBitmap(DialogBlurActivity.this, getWidgetSize()[0], getWidgetSize()[1], previewDrawable));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


}
