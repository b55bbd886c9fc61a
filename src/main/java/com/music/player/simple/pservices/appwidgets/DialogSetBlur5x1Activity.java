/*
 * Configures the 5x1 widget: it hands the widget_classic_5x1 layout and a 350 by 80 preview size
 * to DialogBlurActivity. After OK it notifies the widget code with an in-app broadcast for the
 * configured id and with a standard update for every placed instance of this provider.
 */
package com.music.player.simple.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.music.player.simple.R;
import com.utility.DebugLog;

public class DialogSetBlur5x1Activity extends DialogBlurActivity {
    private void sendAppWidgetBroadcast() {
        try {
            // Sent only to runtime-registered receivers inside this package, naming the widget
            // type and the single configured id.
            Intent intent = new Intent("com.music.player.simple.appwidgetupdate");
            intent.putExtra("com.music.player.simpleapp_widget_name", "app_widget_5x1_classic");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            intent.setPackage("com.music.player.simple");
            context.sendBroadcast(intent);

            Intent widgetUpdateIntent = new Intent(context, Widget5x1Receiver.class);
            widgetUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, Widget5x1Receiver.class);
            // All placed ids of this provider, so existing copies are refreshed together with the
            // new one.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            // If the host lists none, the explicit update is not sent.
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                widgetUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                context.sendBroadcast(widgetUpdateIntent);
            }
        } catch (Exception exp) {
            // Any exception from the sends is logged and swallowed.
            DebugLog.loge(exp);
        }
    }

    @Override
    protected int[] getWidgetSize() {
        // Same 350 by 80 preview size as the 4x1 card, with a 4dp radius for rounded corners.
        int minWidth = 350;
        int minHeight = 80;
        int radius = 4;
        return new int[]{minWidth, minHeight, radius};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.widget_classic_5x1;
    }

    @Override
    protected void applyWidgetUpdate() {
        // Deferred 50 ms on the calling thread's looper, after saveAndFinish has written the
        // settings the redraw uses.
        new Handler().postDelayed(this::sendAppWidgetBroadcast, 50);
    }
}
