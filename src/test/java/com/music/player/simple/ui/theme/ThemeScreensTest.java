/*
 * Robolectric tests of the theme screens and of how a chosen theme shows on the main screen. One
 * test picks a built-in theme in SetThemeActivity2 and accepts it. Another runs the custom-picture
 * flow: picker, then UCrop, then CusThemeEffActivity, with each intent the theme screen starts
 * given its result back by hand. A third checks that main-screen texts take a light or a dark
 * theme's colours. ThemeManager holds the current theme, so the first test reads it before
 * choosing, and the helpers select a theme by id and poll the main looper for images loaded off
 * the main thread.
 */
package com.music.player.simple.ui.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import org.robolectric.RuntimeEnvironment;

import com.music.player.simple.R;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.ui.main.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.yalantis.ucrop.UCropActivity;
import android.net.Uri;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.ui3.AppUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {

    @Test
    public void aBuiltInThemeIsPreviewedAndApplied() {
        // setup() takes the activity through create, start and resume, and the idle then runs the
        // main-thread work it posted.
        ActivityController<SetThemeActivity2> c = Robolectric.buildActivity(SetThemeActivity2.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = c.get().findViewById(R.id.rv_themes);
        // An exact 4000×400 measure and layout gives the list a known size before its children are
        // taken by index.
        rv.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 4000, 400);
        // The current theme is read first so the click below can choose a different one and the
        // assertion can see a change.
        int before = ThemeManager.getInstance().getCurrentTheme().themeId;
        // Item 0 adds a custom picture; the next ones are the built-in themes.
        int pick = ThemeManager.getInstance().getSelectableThemes()[1].themeId == before ? 3 : 2;
        rv.getChildAt(pick).performClick();
        // Clicking a theme only selects it on this screen; accept is what makes ThemeManager's
        // current theme change.
        c.get().findViewById(R.id.iv_bt_accept).performClick();
        // Lets the bound click listeners take clicks again (they wait for the main thread).
        shadowOf(Looper.getMainLooper()).idle();

        // pick − 1 undoes the shift caused by the add item at child 0.
        ThemeConfig chosen = ThemeManager.getInstance().getSelectableThemes()[pick - 1];
        assertEquals(chosen.themeId, ThemeManager.getInstance().getCurrentTheme().themeId);
        // Accepting also finishes the theme screen.
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void aCustomPictureThemeIsPickedCroppedBlurredAndSavedWhereThemeManagerReadsIt() throws Exception {
        // A 40×80 solid red PNG in the cache folder serves as the picked picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The folder of the file that AppUtil.getCustomThemePath names is created first, because
        // the flow writes that file and the test later checks its length.
        new File(AppUtil.getCustomThemePath()).getParentFile().mkdirs();
        ActivityController<SetThemeActivity2> themes = Robolectric.buildActivity(SetThemeActivity2.class).setup();
        RecyclerView rv = themes.get().findViewById(R.id.rv_themes);
        rv.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 4000, 400);

        // The "add" item picks a picture, which goes to the crop screen.
        rv.getChildAt(0).performClick();
        // Robolectric only records the picker intent, so its result is given back by hand with the
        // picture's file Uri as data.
        Intent pick = shadowOf(themes.get()).getNextStartedActivity();
        shadowOf(themes.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = shadowOf(themes.get()).getNextStartedActivity();
        // UCropActivity is built from the recorded crop intent, and its result code and intent are
        // passed back to the theme screen unchanged.
        ActivityController<UCropActivity> crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup();
        shadowOf(themes.get()).receiveResult(cropIntent, shadowOf(crop.get()).getResultCode(), shadowOf(crop.get()).getResultIntent());

        // The effect screen: blur, alpha and accent, then accept.
        Intent effectIntent = shadowOf(themes.get()).getNextStartedActivity();
        ActivityController<CusThemeEffActivity> c = Robolectric.buildActivity(CusThemeEffActivity.class, effectIntent).setup();
        android.widget.ImageView preview = c.get().findViewById(R.id.preview_img_bg);
        // Waits for the first blur of the picture (done off the main thread).
        for (int i = 0; i < 3000 && !(preview.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each pass runs posted main-thread work and then sleeps 10 ms, so 3000 passes cap the
            // wait near 30 seconds; after that the test goes on whether or not the blur arrived.
            Thread.sleep(10);
        }
        ((SeekBar) c.get().findViewById(R.id.sb_alpha)).setProgress(55);
        c.get().findViewById(R.id.iv_bt_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The effect screen must report RESULT_OK, and that result goes to the theme screen with
        // no data intent.
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        shadowOf(themes.get()).receiveResult(effectIntent, Activity.RESULT_OK, null);

        // The saved custom picture must be a non-empty file at the path ThemeManager reads.
        assertTrue(new File(AppUtil.getCustomThemePath()).length() > 0);
        // The custom theme is expected first among the selectable themes, with id -1 and its file
        // path as display name.
        ThemeConfig custom = ThemeManager.getInstance().getSelectableThemes()[0];
        assertEquals(-1, custom.themeId);
        assertEquals(AppUtil.getCustomThemePath(), custom.displayName);

        // Accepted, the picture is the main screen's background, also after the screen is made again.
        themes.get().findViewById(R.id.iv_bt_accept).performClick();
        Device.install();
        MainScreen screen = MainScreen.launch();
        assertTrue(showsPicture(screen.activity));
        // recreate builds a new activity instance, so the second check reads controller.get()
        // rather than screen.activity.
        screen.controller.recreate();
        screen.settle();
        assertTrue(showsPicture(screen.controller.get()));
        screen.close();
        // Leaves theme 100 selected in place of the custom picture.
        select(100);
    }

    @Test
    public void mainScreenTextsTakeTheColoursOfALightOrADarkTheme() {
        Device.install();
        // One song gives the songs list a first row, whose artist colour is read.
        Device.addSong("Morning Light", "Anna Rivers", "Blue Hours", "Pop", 20);
        // Theme 5 serves as the light case and theme 100 as the dark one, as the expected colours
        // below show.
        int[] light = mainScreenTextColours(5);
        int[] dark = mainScreenTextColours(100);

        android.content.Context app = RuntimeEnvironment.getApplication();
        int lightMain = ContextCompat.getColor(app, R.color.theme_light_text);
        int darkMain = ContextCompat.getColor(app, R.color.theme_dark_text);
        // The expected colours: tab title and header take the theme's main text colour, and the
        // artist takes its second text colour.
        assertArrayEquals(new int[]{lightMain, lightMain, ContextCompat.getColor(app, R.color.theme_light_text2)}, light);
        assertArrayEquals(new int[]{darkMain, darkMain, ContextCompat.getColor(app, R.color.theme_dark_text2)}, dark);
    }

    // The colours of the first tab's title, the "Songs (n)" header and the first row's artist.
    private static int[] mainScreenTextColours(int themeId) {
        // The theme is selected before the launch so the screen is built with its colours, and the
        // screen is closed before returning.
        select(themeId);
        MainScreen screen = MainScreen.launch();
        int tab = ((TextView) ((SmartTabLayout) screen.activity.findViewById(R.id.pager_tab)).getTabAt(0)).getCurrentTextColor();
        int header = ((TextView) screen.songsView(R.id.txt_search_title)).getCurrentTextColor();
        int artist = ((TextView) screen.songRow(0).findViewById(R.id.tv_item_song_artist)).getCurrentTextColor();
        screen.close();
        return new int[]{tab, header, artist};
    }

    /**
     * Selects every selectable theme whose id matches, in order; an id with no match leaves the
     * current theme as it is.
     */
    private static void select(int themeId) {
        for (ThemeConfig theme : ThemeManager.getInstance().getSelectableThemes()) {
            if (theme.themeId == themeId) {
                ThemeManager.getInstance().setSelectedTheme(theme, RuntimeEnvironment.getApplication());
            }
        }
    }

    // Waits for the picture to be loaded (off the main thread) into the main screen's background.
    private static boolean showsPicture(Activity activity) throws InterruptedException {
        ImageView background = activity.findViewById(R.id.iv_main_bg);
        // Polls the same way as the blur wait, about 30 seconds at most, and returns false if
        // Glide has not set its bitmap drawable by then.
        for (int i = 0; i < 3000 && !(background.getDrawable() instanceof GlideBitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return background.getDrawable() instanceof GlideBitmapDrawable;
    }
}
