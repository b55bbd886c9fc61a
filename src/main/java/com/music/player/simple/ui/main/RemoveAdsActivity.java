package com.music.player.simple.ui.main;

import android.os.Bundle;
import android.widget.TextView;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity;

/**
 * Offers the remove-ads purchase: the offer text, a buy button that starts the purchase flow,
 * and a close button.
 */
public class RemoveAdsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        applyThemeToView(findViewById(R.id.ll_remove_ads_root));

        setAdMessage((TextView) findViewById(R.id.tv_remove_ads_message));
        findViewById(R.id.btn_remove_ads_buy).setOnClickListener(v -> purchaseRemoveAds());
        findViewById(R.id.btn_remove_ads_close).setOnClickListener(v -> finish());
    }
}
