/*
 * Shared base for the home-screen widgets. onUpdate hands live updates to updateWidget, and
 * through it to a subclass's performUpdate, when the player service exists and is not destroyed;
 * otherwise it sends a view with only the buttons and the no-song message. linkButtons ties five
 * controls to player service actions and the cover and titles to opening the app. pushUpdate sends
 * the views to each widget id after painting that widget's background from its saved WidgetBlur
 * setting. Helpers cover song text, rounded bitmaps, screen-shape checks and a light or dark style
 * kept in shared preferences.
 */
package appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.WidgetBlur;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.pservices.PlayMusicService;
import com.music.player.simple.ui.main.StartActivity;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.ui3.AppUtil;
import graphics.BlurHelper;
import settings.WidgetBlurManager;

/**
 * Base of the home-screen widgets: the button intents, the background with the opacity and
 * rounding chosen on the configure screen, and the push to the widget host. The two groups of
 * widgets call one job under two names (updateWidget/performUpdate, prepareViews/linkButtons, ...).
 */
public abstract class BaseAppWidget extends AppWidgetProvider {

    public int[] appWidgetIds;

    /**
     * The view ids used below (the buttons, msg_no_selected_song, rl_control_music, iv_background)
     * are looked up in this layout.
     */
    public abstract int getLayoutId(Context context);

    /**
     * Used as the key in the widget_style preferences, so two providers with the same simple class
     * name share a style.
     */
    public String getWidgetName() {
        return getName();
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public int getRowSpan() {
        return 1;
    }

    public int getSize() {
        return getRowSpan();
    }

    public int getWidgetType() {
        return 0;
    }

    /**
     * {width dp, height dp, corner radius dp}.
     */
    protected int[] getMinSize() {
        // Only the corner radius is converted to pixels in applyBackground; width and height go to
        // BlurHelper.createBitmap as they are.
        return new int[]{250, 100, 4};
    }

    protected int[] getDefaultSize() {
        // Overriding either method changes the size of the painted background.
        return getMinSize();
    }

    public void updateWidget(PlayMusicService service, int[] appWidgetIds) {
        performUpdate(service, appWidgetIds);
    }

    /**
     * Does nothing here, so a subclass that does not override it shows no change while the service
     * runs.
     */
    public void performUpdate(PlayMusicService service, int[] appWidgetIds) {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The isDestroyed check keeps a service reference that outlived its service from being
        // used.
        if (MusicPlayer.service != null && !MusicPlayer.service.isDestroyed()) {
            updateWidget(MusicPlayer.service, appWidgetIds);
        } else {
            // No player yet: the buttons and the "no song" message.
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
            linkButtons(context, views);
            views.setViewVisibility(R.id.msg_no_selected_song, android.view.View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, android.view.View.GONE);
            pushUpdate(context, views, appWidgetIds);
        }
    }

    public void prepareViews(Context context, RemoteViews views) {
        linkButtons(context, views);
    }

    public void linkButtons(Context context, RemoteViews views) {
        // Each control gets its own service action and its own request code.
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, serviceIntent(context, PlayMusicService.ACTION_TOGGLE_PAUSE, 1));
        views.setOnClickPendingIntent(R.id.button_next, serviceIntent(context, PlayMusicService.ACTION_SKIP, 2));
        views.setOnClickPendingIntent(R.id.button_prev, serviceIntent(context, PlayMusicService.ACTION_REWIND, 3));
        views.setOnClickPendingIntent(R.id.ib_shuffle, serviceIntent(context, PlayMusicService.ACTION_SHUFFLE, 4));
        views.setOnClickPendingIntent(R.id.ib_repeat, serviceIntent(context, PlayMusicService.ACTION_REPEAT, 5));
        Intent open = new Intent(context, StartActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The cover and the titles share this one PendingIntent, which brings the start screen to
        // the top of a new or existing task.
        PendingIntent openApp = PendingIntent.getActivity(context, 0, open, AppUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.image, openApp);
        views.setOnClickPendingIntent(R.id.media_titles, openApp);
    }

    private static PendingIntent serviceIntent(Context context, String action, int requestCode) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context, PlayMusicService.class));
        int flags = AppUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
        // From API 26 the click starts the service as a foreground service, which Android then
        // requires to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= 26) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    public String getSongText(Song song) {
        // "Artist • Album", or whichever of the two is there.
        if (TextUtils.isEmpty(song.artistName)) {
            return song.albumName;
        }
        if (TextUtils.isEmpty(song.albumName)) {
            return song.artistName;
        }
        return song.artistName + " • " + song.albumName;
    }

    public String getSongSubtitle(Song song) {
        return getSongText(song);
    }

    public String getSongInfo(Song song) {
        return getSongText(song);
    }

    /**
     * Pushes the views to the given widgets (all of this provider's when ids is null), each with
     * the background its configure screen chose.
     */
    public void pushUpdate(Context context, RemoteViews views, int[] appWidgetIds) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // A null id array means every instance of this concrete provider class.
        if (appWidgetIds == null) {
            appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, getClass()));
        }
        for (int id : appWidgetIds) {
            // The same views object is sent to each id, so the background is set again for each
            // widget just before its update.
            applyBackground(context, views, id);
            manager.updateAppWidget(id, views);
        }
    }

    private void applyBackground(Context context, RemoteViews views, int appWidgetId) {
        WidgetBlur blur = WidgetBlurManager.getInstance().getBlur(context, appWidgetId);
        // Without a saved setting the background is left as the layout has it.
        if (blur == null) {
            return;
        }
        int[] size = getDefaultSize();
        ThemeConfig theme = ThemeManager.getInstance().getCurrentTheme();
        GradientDrawable background = AppUtil.createGradientDrawable(context, theme.primaryColor, theme.accentColor);
        // For example, 4 dp on a density 2.0 screen gives an 8 px radius; a non-round setting
        // gives square corners.
        background.setCornerRadius(blur.isRound ? dpToPx(context, size[2]) : 0);
        // Opacity from 0 to 1 is scaled to an alpha from 0 to 255; 0.5 gives Math.round(127.5) =
        // 128.
        background.setAlpha(Math.round(blur.opacity * 255));
        views.setImageViewBitmap(R.id.iv_background, BlurHelper.createBitmap(context, size[0], size[1], background));
    }

    private static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public Drawable toDrawable(Resources resources, Bitmap bitmap) {
        return new BitmapDrawable(resources, bitmap);
    }

    public Drawable createDrawable(Resources resources, Bitmap bitmap) {
        return toDrawable(resources, bitmap);
    }

    /**
     * Draws the drawable into width x height with the four corners (top-left, top-right,
     * bottom-right, bottom-left) rounded by the given radii.
     */
    protected static Bitmap createRoundedBitmap(Drawable drawable, int width, int height, float tl, float tr, float br, float bl) {
        if (drawable == null) {
            return null;
        }
        // Width and height must be above zero, or Bitmap.createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        Canvas source = new Canvas(bitmap);
        drawable.draw(source);
        Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new android.graphics.BitmapShader(bitmap, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
        Path path = new Path();
        // Each corner takes an x and a y radius, in the order top-left, top-right, bottom-right,
        // bottom-left, as Path.addRoundRect expects.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return rounded;
    }

    private static float aspect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        // The floor of 1 keeps the division defined, and using long over short side makes the
        // ratio the same in either orientation.
        int shortSide = Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
        return longSide / (float) shortSide;
    }

    /**
     * Screens of 18.5:9 and taller.
     */
    public boolean useNote8Layout(Context context) {
        // For example, a 1080 x 2220 screen gives 2.056 and takes this layout, while 1080 x 2160
        // gives exactly 2.0 and does not.
        return aspect(context) >= 2.05f;
    }

    /**
     * Screens of 18:9 up to 18.5:9.
     */
    public boolean useS8Layout(Context context) {
        return aspect(context) >= 2.0f && aspect(context) < 2.05f;
    }

    /**
     * Tablets (smallest width 600 dp and up).
     */
    public boolean useLargeLayout(Context context) {
        // smallestScreenWidthDp does not change with rotation, so the answer holds in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public boolean isStyleLight(Context context) {
        // With nothing stored the style reads as dark; a stored value other than light or dark
        // makes both checks false.
        return "light".equals(style(context));
    }

    public boolean isStyleDark(Context context) {
        return "dark".equals(style(context));
    }

    public void resetStyle(Context context) {
        // Resetting writes dark, the same value read when nothing is stored.
        context.getSharedPreferences("widget_style", Context.MODE_PRIVATE).edit().putString(getWidgetName(), "dark").apply();
    }

    private String style(Context context) {
        return context.getSharedPreferences("widget_style", Context.MODE_PRIVATE).getString(getWidgetName(), "dark");
    }
}
