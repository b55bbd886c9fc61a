/*
 * Confirmation dialog for leaving the app. Its views are bound with ButterKnife in onCreateView
 * and unbound in onDestroyView. onViewCreated then places the cached center banner in the ad
 * container when it is visible, in portrait, and ads are allowed. The "never show again" box
 * writes the preference that shouldSkipExitDialog reads. Exit may release the music service before
 * asking the hosting BaseActivity to finish.
 */
package com.music.player.simple.ui.main;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.music.player.simple.R;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.base.BaseActivity;
import com.utility.SharedPreference;

import app.ui3.AdsManager;
import app.ui3.NativeAdCache;

public class DialogExitFragment extends DialogFragment {
    @BindView(R.id.ll_ads_container_exit)
    ViewGroup llAdsContainerExit;
    @BindView(R.id.cb_remove_notification)
    CheckBox cbRemoveNotify;

    private Unbinder viewUnbinder;

    /**
     * All four conditions must hold; otherwise the container stays empty.
     */
    private void updateAdsContainer() {
        if (NativeAdCache.centerBanner != null
                && NativeAdCache.centerBanner.getVisibility() == View.VISIBLE
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && AdsManager.canShowAds(getContext())) {
            AdsManager.attachView(getContext(), llAdsContainerExit, NativeAdCache.centerBanner);
        }
    }

    public static boolean shouldSkipExitDialog(Context context) {
        // Defaults to false, so the dialog keeps appearing until the box has been ticked.
        return SharedPreference.getBoolean(context, ".EXIT_APP_PREF", Boolean.FALSE);
    }

    public static DialogExitFragment newInstance() {
        Bundle args = new Bundle();
        DialogExitFragment fragment = new DialogExitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.tv_cancel)
    void onCancel() {
        getDialog().dismiss();
    }

    @OnCheckedChanged(R.id.cb_never_show_again)
    void onCheckedChanged(boolean b) {
        // Written on every toggle, so unticking the box sets the preference back to false.
        SharedPreference.setBoolean(getContext(), ".EXIT_APP_PREF", b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_quit_app, container, false);
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Only taps outside the dialog are ignored; the Cancel and Exit buttons still close
            // it.
            getDialog().setCanceledOnTouchOutside(false);
        }
        viewUnbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the shared banner from this container so it can be attached to another parent.
        // This must happen before unbind, which nulls the field.
        llAdsContainerExit.removeAllViews();
        super.onDestroyView();
        viewUnbinder.unbind();
    }

    @OnClick(R.id.tv_exit)
    void onExitApp() {
        // The service is released only when the box is ticked and nothing is playing.
        if (cbRemoveNotify.isChecked()
                && !MusicPlayer.isPlaying()) {
            MusicPlayer.releaseService();
        }
        ((BaseActivity) getActivity()).finishDelayed();
        getDialog().dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateAdsContainer();
    }
}
