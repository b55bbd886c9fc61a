/*
 * Builds the settings screen, binding each row and switch through ButterKnife and writing each
 * change to SettingsPrefs, with some changes also broadcast over EventBus. Lock screen,
 * hide-short-songs and the language picker run multi-step flows: an overlay permission check, a
 * duration dialog, and a country lookup that picks which languages go first in the list. A storage
 * scan keeps a snapshot of the known songs, shows a progress message for at least five seconds,
 * then reports the total and new counts. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroyView, and it uses the context captured in onCreate throughout.
 */
package com.music.player.simple.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.base.BaseActivity;
import com.music.player.simple.ui.base.BaseFragment;
import com.music.player.simple.ui.equalizer.EqualizerActivity;
import com.music.player.simple.ui.exclude.BlacklistSongActivity;
import com.music.player.simple.ui.main.RemoveAdsActivity;
import com.music.player.simple.ui.main.StartActivity;
import com.music.player.simple.ui.theme.SetThemeActivity2;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;

import app.billing.BaseBillingActivity;

import config.AdsConfig;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import data.DataManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import events.AppEvent;
import events.EventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import lockscreen.LockScreenManager;

import org.greenrobot.eventbus.ThreadMode;

import v3.SettingsPrefs;

import app.menu.MusicScanner;

import tabs.TabHelper;

import timer.SleepTimerDialog;

import app.ui3.AdsManager;
import app.ui3.AppUtil;
import app.ui3.EventTracker;
import app.ui3.ShareHelper;

public class SettingsFragment extends BaseFragment implements MusicScanner.ScanCallback {

    @BindView(R.id.tg_album_type)
    SwitchCompat swAlbumType;
    @BindView(R.id.tg_shake_change_song)
    SwitchCompat swShakeHand;
    @BindView(R.id.tg_fade_volume)
    SwitchCompat swFadeVolume;
    @BindView(R.id.tg_play_lockscreen)
    SwitchCompat swLockScreen;
    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;
    @BindView(R.id.tv_settings_language)
    TextView tvSettingLanauge;
    @BindView(R.id.ll_settings_fade_volume)
    View llSettingFadeVolume;
    @BindView(R.id.ll_settings_shake_change_song)
    View llSettingShakeChangeSong;
    @BindView(R.id.line_item_remove_ads)
    View lineItemRemoveAds;
    @BindView(R.id.line_item_battery)
    View lineItemBatery;
    @BindView(R.id.ll_settings_gift)
    RelativeLayout rlGift;
    @BindView(R.id.tv_label_item_remove_ads)
    TextView tvItemRemoveAds;
    @BindView(R.id.ll_settings_battery)
    LinearLayout llBattery;
    @BindView(R.id.ll_settings_get_pro_version)
    LinearLayout llGetProVersion;
    @BindView(R.id.sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;
    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;
    /**
     * Created in onCreateView and used only by the remote country lookup that runs on an io
     * thread.
     */
    private GeoLookup geoLookup;
    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;

    /**
     * Captured once in onCreate; nearly every preference read and write, dialog and toast in this
     * class uses it instead of calling getContext again.
     */
    private Context context;

    private Unbinder unbinder;
    private int pendingIndex = 0;
    private int pendingCount = 0;
    /**
     * Set when the scanning message is first shown, so onScanResult can work out how long that
     * message has been visible; it stays 0 until a scan starts.
     */
    private long scanStartTime = 0;
    /**
     * Snapshot of the song list taken just before a scan, used as the baseline when counting new
     * songs.
     */
    private List existingSongs = new ArrayList();

    @OnClick(2131296827)
    public void OnClick(View view) {
        // The whole row acts as the toggle: it flips the switch and then runs the same handler as
        // the switch's own checked-change binding.
        swAlbumType.setChecked(!swAlbumType.isChecked());
        onCheckedChanged(swAlbumType, swAlbumType.isChecked());
    }

    @OnClick(R.id.ll_settings_shake_change_song)
    public void onClickShakeHand() {
        swShakeHand.setChecked(!swShakeHand.isChecked());
        onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
    }

    @OnClick(R.id.ll_settings_fade_volume)
    public void onClickFadeVolume() {
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
        onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
    }

    @OnClick(R.id.ll_settings_enable_lockscreen)
    public void onClickPlayOnScreen() {
        swLockScreen.setChecked(!swLockScreen.isChecked());
        setLockScreenEnabled( swLockScreen.isChecked());
    }

    /**
     * Turning on needs overlay permission. Without it, only a permission request is made and the
     * switch and preference stay as they are until onOverlayGranted or onOverlayDenied updates the
     * switch. Turning off always clears the preference and disables LockScreenManager.
     */
    public void setLockScreenEnabled(boolean isChecked) {
        if (isChecked) {
            if(!RuntimePermissions.checkOverlayPermission(context))
            {
                RuntimePermissions.requestOverlayPermission(context);
            }
            else {
                swLockScreen.setChecked(true);
                SettingsPrefs.setPlayLockscreenOn(context, true);
                LockScreenManager.enable(getContext().getApplicationContext());
            }
        } else {
            swLockScreen.setChecked(false);
            SettingsPrefs.setPlayLockscreenOn(context, false);
            LockScreenManager.disable(getContext().getApplicationContext());
        }
    }

    /**
     * Only the switch is reset here; the lock-screen preference is not written.
     */
    public void onOverlayDenied() {
        if (swLockScreen != null) {
            swLockScreen.setChecked(false);
        }
    }

    /**
     * Only the switch is set here; the preference and LockScreenManager are not updated.
     */
    public void onOverlayGranted() {
        if (swLockScreen != null) {
            swLockScreen.setChecked(true);
        }
    }

    @OnClick(R.id.ll_settings_language)
    void onChangeLanague() {
        // concat subscribes to the SIM lookup first and to the remote lookup only if the SIM
        // lookup gives no non-empty code, because first() takes the first value that passes the
        // filter and then disposes the chain. If neither source gives a code, "US" is used.
        Observable.concat(
                        createSimCountryObservable(),
                        createAppleCountryObservable()
                ).filter(country -> isNonEmpty((String) country))
                .first("US")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countryCode -> onCountryCodeLoaded((String) countryCode),
                        e -> onCountryLookupFailed((Throwable) e));
    }

    @OnClick(R.id.ll_settings_theme)
    void onChangeThemes() {
        Intent intent = new Intent(context, SetThemeActivity2.class);
        startActivity(intent);

    }

    @OnCheckedChanged(R.id.tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton buttonView, boolean isChecked) {
        // The preference and the running player are both updated, so the change works without a
        // restart.
        SettingsPrefs.setShakeChangeSongEnabled(context, isChecked);
        MusicPlayer.setShakeToChangeSongEnabled(isChecked);
    }

    @OnCheckedChanged(R.id.tg_album_type)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        SettingsPrefs.setAlbumTypeEnabled(context, isChecked);

        // Posted so any list that shows albums can switch between grid and list layout.
        EventBus.getDefault().post(new AppEvent(EventType.GRID_VIEWS));
    }

    @OnCheckedChanged(R.id.tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton buttonView, boolean isChecked) {
        SettingsPrefs.setFadeVolumeEnabled(context, isChecked);
    }

    @OnCheckedChanged(R.id.sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton buttonView, boolean isChecked) {
        // The write comes first. If the saved flag then reads off, the stored played positions are
        // cleared from the repository.
        SettingsPrefs.setRememberPlayedPositionEnabled(context, isChecked);
        if (!SettingsPrefs.isSavePlayedSong(context))
        {
            DataManager.getInstance().getRepository().clearSongInPlayedPosition();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config, container, false);
        // Views must be bound before the visibility updates below touch them; the Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        updateProVersionViews();

        updateBatteryViews();
        // Matches the unregister in onDestroyView, so events only arrive while the view exists.
        EventBus.getDefault().register(this);
        geoLookup = new GeoLookup();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are no longer usable, so handlers that touch views
        // must not run after this.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }


    @OnClick(R.id.ll_settings_exclude_songs)
    void onExcludeSongs() {
        Intent intent = new Intent(context, BlacklistSongActivity.class);
        startActivity(intent);
    }





    @OnClick(R.id.ll_settings_feedback)
    void onFeedback() {
        ShareHelper.sendFeedback(context);
    }

    @OnClick(R.id.ll_settings_get_pro_version)
    void onGetProVersion() {
        BaseBillingActivity.startActivityWithAdGate(getContext(), RemoveAdsActivity.class);
    }

    @OnClick(R.id.ll_settings_battery)
    void onGrantBattery() {
        AppUtil.showBatteryDialog(getContext());
    }

    @OnClick(R.id.ll_settings_hiden_tabs)
    void onHidenTabs() {
        // The currently shown tab indices, with TabHelper.DEFAULT_TABS when nothing is saved;
        // these are preselected in the dialog and compared against the result on OK.
        final int[] currentTabs = SettingsPrefs.getTabShowed(context, TabHelper.DEFAULT_TABS);

        new MaterialDialog.Builder(context)
                .title(R.string.title_hiden_tab)
                .items(TabHelper.getTabNames(context))
                .itemsCallbackMultiChoice(TabHelper.toIntegerArray(currentTabs), this::validateTabSelection)
                .itemsDisabledIndices(TabHelper.createSelectionLimit(8))
                .alwaysCallMultiChoiceCallback()
                .positiveText(R.string.ok)
                .onPositive((inputDialog, dialogAction) ->
                        applyTabSelection(currentTabs, inputDialog, dialogAction))
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event.getType() == EventType.HIDE_SHORT_SONG_CHANGED) {
            sw_hide_song.setChecked(SettingsPrefs.isHideSongOn(context));
            updateHideShortTime(SettingsPrefs.getDurationHideSong(context));
        }
    }

    @OnClick(R.id.ll_settings_effect)
    void onOpenEffect() {
        Intent intent = new Intent(context, EqualizerActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_settings_gift)
    void onOpenGift() {
    }

    @OnClick(R.id.ll_settings_rate)
    void onRateUs() {
        ShareHelper.rateApp(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.ll_settings_scan_audio)
    void onScanMusic() {
        // Taken before the scan starts, so a later countNewSongs call compares the scan against
        // the list as it was before the scan.
        existingSongs = DataManager.getInstance().getRepository().getSongListDontHideShort();
        MusicScanner scanner = new MusicScanner(context, this);

        scanner.startStorageScan();
    }

    @OnClick(R.id.ll_settings_share)
    void onShareApp() {
        ShareHelper.shareApp(context);
    }


    @OnClick(R.id.iv_info_remember_position)
    void onShowRememberNote() {
        new MaterialDialog.Builder(context)
                .content(R.string.s_remember_position_detail)
                .positiveText(R.string.ok)
                .show();
    }

    @OnClick(R.id.ll_settings_timer)
    public void onSleepTimer() {
        new SleepTimerDialog().show(getChildFragmentManager(),"dialog");
    }

    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat compoundButton, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if(sw_hide_song.isChecked()) {
                sw_hide_song.setChecked(false);
                SettingsPrefs.setHideShortSongEnabled(getActivity(), false);
                EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
                tv_hide_short_time.setVisibility(View.GONE);
            }
            else
            {
                onDurationHideSong();
                tv_hide_short_time.setVisibility(View.VISIBLE);
            }
        }

        return true;
    }

    @OnTouch(R.id.tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat compoundButton, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            setLockScreenEnabled( !swLockScreen.isChecked());
        }

        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySavedSettings();
        // Shows the current default locale's name written in that locale's own language.
        tvSettingLanauge.setText(context.getString(R.string.lb_st_language) + " - " + Locale.getDefault().getDisplayName(Locale.getDefault()));

    }

    @Override
    public void onFileFound(String filePath) {
        // Called for each file the scanner reaches, so the message dialog shows the path being
        // scanned.
        showMessage(context.getString(R.string.lbl_scanning) + filePath);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventTracker.logEvent(getContext(), "settings");
        }
    }

    @Override
    public void onScanStarted() {
        // If a message dialog is already open, scanStartTime is not updated. With it still at 0
        // the elapsed time is large, so the result is shown at once.
        if (getBaseActivity().isMessageDialogShowing()) {
            return;
        }

        showMessage(context.getString(R.string.lbl_scanning));
        scanStartTime = System.currentTimeMillis();

    }

    @Override
    public void onScanResult(List songList) {
        // Keep the scanning message visible for at least five seconds
        if (System.currentTimeMillis() - scanStartTime < 5000) {
            // The remaining time is 5000 minus the elapsed time. For example, a scan that started
            // 1200 ms ago waits 3800 ms more before the result is shown.
            new Handler().postDelayed(() -> showScanResultDelayed(songList), 5000 - System.currentTimeMillis() + scanStartTime);
        } else {
            showScanResult(songList);
        }
    }

    private void applySavedSettings() {
        tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " 4.8");

        swAlbumType.setChecked(SettingsPrefs.isGridAlbum(context));
        swFadeVolume.setChecked(SettingsPrefs.isFadeVolumeEnabled(context));
        swShakeHand.setChecked(SettingsPrefs.isShakeChangeSongEnabled(context));
        // The switch is on only if the preference is on and overlay permission is granted. Both
        // checks run, since a single & does not short-circuit.
        swLockScreen.setChecked(SettingsPrefs.isPlayLockscreenOn(context) & RuntimePermissions.checkOverlayPermission(context));


        // Brings LockScreenManager and the stored preference into line with the switch state
        // worked out above.
        setLockScreenEnabled(swLockScreen.isChecked());

        sw_hide_song.setChecked(SettingsPrefs.isHideSongOn(context));
        // Shows or hides the duration label from the hide flag and fills in the seconds text.
        updateHideShortTime(SettingsPrefs.getDurationHideSong(context));
        swRememberPlayedPosition.setChecked(SettingsPrefs.isSavePlayedSong(context));
    }

    private void updateBatteryViews() {
        // The battery row and its divider appear only while the app is not yet exempt from battery
        // optimization.
        if (AppUtil.isBatteryOptimizationIgnored(getContext())) {
            llBattery.setVisibility(View.GONE);
            lineItemBatery.setVisibility(View.GONE);
        } else {
            llBattery.setVisibility(View.VISIBLE);
            lineItemBatery.setVisibility(View.VISIBLE);
        }
    }

    private void updateProVersionViews() {
        // The pro-version row and its divider appear only when AdsManager reports a pro version is
        // available.
        if (AdsManager.isProVersionAvailable(getContext())) {
            llGetProVersion.setVisibility(View.VISIBLE);
            lineItemRemoveAds.setVisibility(View.VISIBLE);
        } else {
            llGetProVersion.setVisibility(View.GONE);
            lineItemRemoveAds.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the io thread. The lower-cased lookup result is emitted, and an empty string follows
     * so the filter in onChangeLanague has a value to drop whenever the lookup fails.
     */
    private void fetchAppleCountryCode(ObservableEmitter emitter) {
        try {
            emitter.onNext(geoLookup.lookup("http://gsp1.apple.com/pep/gcc").toLowerCase());
            emitter.onComplete();
        } catch (Exception e) {
        }
        emitter.onNext("");
        emitter.onComplete();
    }

    private void fetchSimCountryCode(ObservableEmitter emitter) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simLang = telephonyManager.getSimCountryIso();
            // Only a two-letter ISO code is used, lower-cased with Locale.US so the result does
            // not depend on the device locale. On CDMA phones the network code is skipped, so this
            // can complete with no value at all.
            if (simLang != null && simLang.length() == 2) {
                emitter.onNext(simLang.toLowerCase(Locale.US));
            } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkLang = telephonyManager.getNetworkCountryIso();
                if (networkLang != null && networkLang.length() == 2) {
                    emitter.onNext(networkLang.toLowerCase(Locale.US));
                }
            }
        } catch (Exception e) {
            // On any exception an empty string is emitted, which the filter in onChangeLanague
            // drops.
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    private void showScanResultDelayed(List songList) {
        showScanResult(songList);
    }

    private void showScanResult(List songList) {
        // Closes the scanning message before the result toasts.
        getBaseActivity().dismissMessageDialog();
        AppUtil.showToastResId(context, R.string.lbl_rescan_audio_done);

        StringBuilder sb = new StringBuilder();

        sb.append(context.getString(R.string.lbl_found));
        sb.append(" ");
        sb.append(songList.size());
        sb.append(" ");
        sb.append(context.getString(R.string.s_song_total_including));
        sb.append(" ");

        // For example, 120 scanned songs of which 3 have paths not in the snapshot give "… 120 … 3
        // …", followed by the plural label. A count of 0 or 1 uses the singular label.
        int newSongCount = countNewSongs(songList, existingSongs);
        sb.append(newSongCount);
        sb.append(" ");
        if (newSongCount <= 1)
        {
            sb.append(context.getString(R.string.lbl_new_song));
        }
        else
        {
            sb.append(context.getString(R.string.lbl_new_songs));
        }
        // Lists are told to reload only when at least one new path was found.
        if (newSongCount > 0)
        {
            DebugLog.logd("doneScan: MessageEvent(Event.SONG_LIST_CHANGED\n");
            EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
        }
        AppUtil.showToast(context, sb.toString());
    }

    // Counts the scanned songs whose file path is not in the previous song list
    private int countNewSongs(List musicScan, List songListDontHideShort) {
        int countNewSongs = 0;
        boolean isExisted = false;
        // Each scanned song is checked against every song in the snapshot by its data field, so
        // the cost grows with the product of the two list sizes.
        for (Song newSong: (List<Song>) musicScan)
        {
            isExisted = false;
            for (Song song: (List<Song>) songListDontHideShort)
            {
                if(song.data.equals(newSong.data))
                {
                    isExisted = true;
                    break;
                }
            }
            if (!isExisted)
                countNewSongs++;
        }
        return countNewSongs;
    }

    private static boolean isNonEmpty(String country) {
        return !TextUtils.isEmpty(country);
    }

    private void onCountryCodeLoaded(String countryCode) {
        // The country code arrives after the background lookup, so the dialog is shown only if the
        // fragment is still attached.
        if (isAdded()) {
            showLanguageDialog(countryCode);
        }
    }

    private void onCountryLookupFailed(Throwable e) {
        try {
            // When the lookup fails, the dialog uses "US" as the country, the same as when no
            // source gives a code.
            showLanguageDialog("US");
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    public Observable createAppleCountryObservable() {
        return Observable.create(this::fetchAppleCountryCode);
    }

    private Observable createSimCountryObservable() {
        return Observable.create(this::fetchSimCountryCode);
    }

    private void ensureHideSongChecked() {
        // Run 50 ms after OK in the duration dialog, so the switch ends up checked.
        if(!sw_hide_song.isChecked())
        {
            sw_hide_song.setChecked(true);
        }
    }

    private void uncheckHideSong() {
        // Run 50 ms after cancel in the duration dialog, so the switch ends up unchecked and the
        // duration label hidden.
        sw_hide_song.setChecked(false);
        tv_hide_short_time.setVisibility(View.GONE);

    }

    private void onHideDurationSelected(View view) {
        // Cancel turns hiding off; OK turns it on with the duration taken from the button tag;
        // close or any other id changes nothing. The song list refresh is posted only when the
        // enabled state or duration was actually written.
        int id = view.getId();
        boolean isSetting = false;
        if (id != R.id.btn_cancel) {
            if (id != R.id.btn_close && id == R.id.btn_ok) {
                isSetting = true;
               new Handler().postDelayed(this::ensureHideSongChecked, 50);
                // The tag holds the chosen duration in milliseconds, since updateHideShortTime
                // divides it by 1000 for display.
                long hideShortTime = (long) view.getTag();
                SettingsPrefs.setHideShortSongEnabled(getActivity(), true);
                updateHideShortTime(hideShortTime);
            }
        } else {
            new Handler().postDelayed(this::uncheckHideSong, 50);
            // The preference is only written, and the refresh only posted, if hiding was on
            // before.
            if(SettingsPrefs.isHideSongOn(getActivity()))
            {
                isSetting = true;
                SettingsPrefs.setHideShortSongEnabled(getActivity(), false);
            }
            tv_hide_short_time.setVisibility(View.GONE);
        }
        if (isSetting)
        {
            EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    @OnClick(R.id.ll_settings_hide_song)
    public void onDurationHideSong()
    {
        ChooseTimeToHideSongDialog chooseTimeToHideSong = new ChooseTimeToHideSongDialog();
        // The duration dialog's buttons all come back to onHideDurationSelected, which sets the
        // switch and preference.
        chooseTimeToHideSong.setOnButtonClickListener(this::onHideDurationSelected);
        chooseTimeToHideSong.show(getChildFragmentManager(), "choose_duration");
    }

    private void updateHideShortTime(long hideShortTime)
    {
        // The label follows the stored flag, not the switch, so this must run after the flag is
        // written.
        if(SettingsPrefs.isHideSongOn(context))
        {
            tv_hide_short_time.setVisibility(View.VISIBLE);

        }
        else
        {
            tv_hide_short_time.setVisibility(View.GONE);
        }
        // The value is in milliseconds and the division is integer, so 30000 shows as 30 and 2500
        // shows as 2.
        String timeString = getResources().getString(R.string.lbl_hide_song_small) + " " + hideShortTime/1000 + " " + getResources().getString(R.string.lbl_seconds);
        tv_hide_short_time.setText(timeString);
    }

    @OnClick(R.id.ll_settings_smart_share)
    public void onClickSmartShare(){
    }

    private boolean validateTabSelection(MaterialDialog inputDialog, Integer[] integers, CharSequence[] charSequences) {
        // Returning false rejects the change. Any change that leaves exactly one index selected is
        // refused and a toast explains why.
        if (inputDialog.getSelectedIndices().length == 1) {
            AppUtil.showToastResId(context, R.string.s_number_tab_need_greater_1);
            return false;
        }
        return true;
    }

    private void applyTabSelection(int[] currentTabs, MaterialDialog inputDialog, DialogAction dialogAction) {
        // The selected indices become the new set of shown tabs. The preference is written only
        // when they differ from the set the dialog opened with.
        int[] hidenTabs = TabHelper.toIntArray(inputDialog.getSelectedIndices());
        if (TabHelper.hasChanged(currentTabs, hidenTabs)) {
            SettingsPrefs.setMainTabs(context, hidenTabs);
            // The bare EventType is posted rather than an AppEvent, so subscribers must take
            // EventType to receive it.
            EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
        }
    }

    private static boolean allowLanguageItem(MaterialDialog inputDialog, View view, int position1, CharSequence charSequence) {
        return true;
    }

    private void applyLanguageSelection(int selectedPosition, List languages, String[] codes, MaterialDialog inputDialog, DialogAction dialogAction) {
        // Choosing the item that was already selected does nothing. Index 0 is always the auto
        // entry, which stores "auto" instead of a language code.
        if (inputDialog.getSelectedIndex() == selectedPosition) {
            return;
        }
        if (inputDialog.getSelectedIndex() == 0) {
            AdsConfig.setLanguage(context, "auto");
            showRestartDialog();
            return;
        }

        String selectedLanguage = (String) languages.get(inputDialog.getSelectedIndex());
        // The chosen label is matched back to a code by building each code's self-named display
        // name. Case is ignored because the list entries went through toTitleCase. A code written
        // as "xx-YY" is built with both language and country.
        for (String code : codes) {
            String[] split = code.split("-");

            Locale locale = split.length > 1 ? new Locale(split[0], split[1]) : new Locale(code);
            String languageName = locale.getDisplayName(locale);
            if (selectedLanguage.equalsIgnoreCase(languageName)) {
                AdsConfig.setLanguage(context, code);
                showRestartDialog();
                break;
            }
        }
    }

    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        // The arguments bundle is empty; the fragment reads all its state from preferences.
        fragment.setArguments(args);
        return fragment;
    }

    private void showRestartDialog() {
        // The dialog cannot be cancelled or dismissed by touch, so it stays up until the delayed
        // restart.
        MaterialDialog inputDialog = new MaterialDialog.Builder(context)
                .content(R.string.s_restart_to_change_config)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        new Handler().postDelayed(()-> restartApp(inputDialog), 3000);
    }

    private void restartApp(MaterialDialog inputDialog) {
        inputDialog.dismiss();
        // The flag is set before recreate so StartActivity can see that a recreate is pending. The
        // cast means the host activity must be a BaseActivity.
        StartActivity.sRecreatePending = true;
        ((BaseActivity)context).recreate();
    }

    private void showLanguageDialog(String countryCode) {
        int selectedPosition;
        String[] supportedLanguages = context.getResources().getStringArray(R.array.key_language_support);
        List languages = new ArrayList();
        boolean hasCountryLanguage = false;
        // The country code becomes a language code here, and that language is moved near the top
        // if the supported list contains it.
        String countryLanguage = AppUtil.getCountryLanguageCode(context, countryCode);
        selectedPosition = 0;
        String configLanguage = context.getString(R.string.auto);
        int length = supportedLanguages.length;

        for (int i = 0;
             i < length; i++) {
            String language = supportedLanguages[i];
            String[] localeArray = language.split("-");
            Locale locale = localeArray.length > 1 ? new Locale(localeArray[0], localeArray[1]) : new Locale(language);
            // If a supported code equals the saved language, its self-named display name becomes
            // the label to preselect. Otherwise the auto label stays, which picks index 0.
            if(language.equalsIgnoreCase(AdsConfig.getLanguage(context))) configLanguage = locale.getDisplayName(locale);
            // English is left out of the sorted part because it is always added as a fixed entry
            // near the top.
            if (!language.equalsIgnoreCase("en")) {
                if (language.equalsIgnoreCase(countryLanguage)) {
                    hasCountryLanguage = true;
                }
                languages.add(AppUtil.toTitleCase(locale.getDisplayName(locale)));
            }
        }

        // After sorting, inserts at index 0 build the final order: auto, English, the country's
        // language if supported and not English, then the sorted rest. The country's language
        // still also appears in its sorted place.
        Collections.sort(languages);
        if (hasCountryLanguage && !"en".equalsIgnoreCase(countryLanguage))
        {
            languages.add(0, AppUtil.toTitleCase(new Locale(countryLanguage).getDisplayName(new Locale(countryLanguage))));
        }

        languages.add(0, AppUtil.toTitleCase(new Locale("en").getDisplayName(new Locale("en"))));
        languages.add(0, AppUtil.toTitleCase(context.getString(R.string.auto)));

        // The first entry whose text matches the preselect label, ignoring case, becomes the
        // checked item; with no match it stays at 0, the auto entry.
        for (int i = 0; i < languages.size(); i++)
        {
            if(((String)languages.get(i)).equalsIgnoreCase(configLanguage))
            {
                selectedPosition  = i;
                break;
            }
        }
        AdsConfig.getLanguage(context);
        // An effectively final copy of the preselected index, so the positive-button lambda can
        // compare it with the final choice.
        int selectedPosition2 = selectedPosition;
        new MaterialDialog.Builder(context)
                .title(R.string.tt_select_language)
                .items(languages)
                .itemsCallbackSingleChoice(selectedPosition, SettingsFragment::allowLanguageItem)
                .positiveText(R.string.ok)
                .onPositive((inputDialog, dialogAction) ->
                        applyLanguageSelection(selectedPosition2, languages, supportedLanguages, inputDialog, dialogAction))
                .show();
    }
}
