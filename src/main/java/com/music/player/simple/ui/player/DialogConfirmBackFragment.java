/*
 * Shows a confirmation dialog when leaving the player, with a banner ad area, a cancel button that
 * closes the dialog and an exit button that asks the host PlayingActivity to dismiss its ad and
 * exit. The layout is inflated and bound in onCreateView. The ad is attached and its show time
 * recorded in onViewCreated, and the ad container is emptied before the view is torn down.
 */
package com.music.player.simple.ui.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.music.player.simple.R;

import app.ui3.AdsManager;
import app.ui3.AppUtil;

public class DialogConfirmBackFragment extends DialogFragment {

    private Unbinder unbinder;

    private void loadAds() {
        // The host must be a PlayingActivity, otherwise this cast throws. It runs after binding,
        // so llAdsContainerExit is already set.
        AdsManager.attachView(getContext(), llAdsContainerExit, ((PlayingActivity) getActivity()).getBannerAd());
    }

    public static DialogConfirmBackFragment newInstance() {
        Bundle args = new Bundle();
        DialogConfirmBackFragment fragment = new DialogConfirmBackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.ll_ads_container_exit)
    ViewGroup llAdsContainerExit;

    @OnClick(R.id.tv_cancel)
    void onCancel() {
        getDialog().dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_back_player, container, false);

        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Tapping outside the dialog leaves it open.
            getDialog().setCanceledOnTouchOutside(false);

        }

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Empties the container while the field is still bound, because unbind below nulls it.
        llAdsContainerExit.removeAllViews();
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.tv_exit)
    void onExitApp() {
        ((PlayingActivity) getActivity()).dismissAdThenExit();
        getDialog().dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAds();
        // The time is recorded after the banner has been attached.
        AppUtil.saveBannerShowTime(getContext(), System.currentTimeMillis());
    }

}
