/*
 * Sends a pause action to PlayMusicService with startService and then closes itself at once. An
 * exception from starting the service is logged and not thrown, so finish() still runs.
 */
package com.music.player.simple.ui.custom;

import android.content.Intent;
import android.os.Bundle;

import com.music.player.simple.pservices.PlayMusicService;
import com.music.player.simple.ui.base.BaseActivity;
import com.utility.DebugLog;

public class BindServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            Intent intent = new Intent(getApplicationContext(), PlayMusicService.class);
            intent.setAction("com.music.player.simple.pause");
            startService(intent);
        }
        catch (Exception e)
        {
            DebugLog.loge( e);
        }
        finish();
    }
}
