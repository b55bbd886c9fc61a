/*
 * Keeps the app's themes in one lazily created manager: a fixed list of built-in themes, a list of
 * templates for a user's custom theme, and the theme in use. getCurrentTheme reads a stored theme
 * id and resolves it against the built-ins, or to the custom theme when the id is -1. If neither
 * matches, it falls back to the first enabled built-in. setSelectedTheme writes that same key, so
 * the choice persists. loadCustomTheme builds the custom theme from AppUtil state plus a template
 * picked by a second stored key, and results stay cached in fields until reloadCustomTheme or a
 * new selection replaces them.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.music.player.simple.BaseApplication;
import com.music.player.simple.R;
import com.utility.SharedPreference;

import java.util.ArrayList;

import app.ui3.AppUtil;

/**
 * The constructor is private, so all state lives in the single instance that getInstance hands
 * out.
 */
public class ThemeManager {

    private static ThemeManager instance;

    /**
     * Built-in themes in display order. Lookups by id scan in order, so a duplicate id would
     * resolve to its first entry.
     */
    private ThemeConfig[] allThemes;
    /**
     * The enabled subset of allThemes, built on first use by getEnabledThemes and never rebuilt.
     * Later changes to an enabled flag are therefore not reflected.
     */
    private ThemeConfig[] enabledThemes;

	
    /**
     * Theme returned by getCurrentTheme, set either from storage on its first call or directly by
     * setSelectedTheme.
     */
    private ThemeConfig selectedTheme;
    /**
     * Cached custom theme from loadCustomTheme. A null result is not cached, so getCustomTheme
     * retries the load on every call until one succeeds.
     */
    private ThemeConfig currentTheme;
    /**
     * Templates for the custom theme, using the same ids 4–16 as the light accent built-ins but
     * pointing at Custom styles. loadCustomTheme copies colors and style from the entry whose id
     * was stored.
     */
    private ThemeConfig[] customThemes;

    /**
     * Returns the first entry with the given id, or null if none matches; for example, id 9 in
     * customThemes yields the Custom_Accent6 entry. The array must hold no null elements, because
     * each element's id is read.
     */
    private ThemeConfig findThemeById(int themeIdToFind, ThemeConfig[] search) {
        for (ThemeConfig ti : search) {
            if (ti.themeId == themeIdToFind) {
                return ti;
            }
        }
        return null;
    }

    /**
     * Resolves a color resource through BaseApplication.appContext. That context must be set
     * before the first getInstance call, because the constructor calls this for every accent
     * entry.
     */
    private static int resolveColor(int colorRes) {
        int resolvedColor;
        Context context = BaseApplication.appContext;
        resolvedColor = ContextCompat.getColor(context, colorRes);
        return resolvedColor;
    }

    /**
     * Builds both arrays eagerly: 20 built-ins (ids 100–105, then 3, then 4–16) and 13 custom
     * templates (ids 4–16).
     */
    private ThemeManager() {
        int stdThemePrimaryColor = Color.parseColor("#ffffff");
        int stdThemeAccentColor = Color.parseColor("#ffffff");
        // Arguments follow the ThemeConfig constructor order (id, variant, primaryColor,
        // accentColor, highlightMode, statusBarColor, styleResId). For ids 4–16, the resolved
        // accent color fills both highlightMode and statusBarColor, while primaryColor and
        // accentColor share one parsed value.
        allThemes = new ThemeConfig[] {
                new ThemeConfig(100, 2, Color.parseColor("#0A1944"), Color.parseColor("#284E7B"), 0, Color.parseColor("#0A1944"), R.style.AppTheme_NoBackground_Dark_Dark2),
                new ThemeConfig(101, 2, Color.parseColor("#1B244D"), Color.parseColor("#622648"), 0, Color.parseColor("#1B244D"), R.style.AppTheme_NoBackground_Dark),
                new ThemeConfig(102, 2, Color.parseColor("#290028"), Color.parseColor("#8A0240"), 0, Color.parseColor("#290028"), R.style.AppTheme_NoBackground_Dark_Dark3),
                new ThemeConfig(103, 2, Color.parseColor("#201615"), Color.parseColor("#8d796e"), 0, Color.parseColor("#201615"), R.style.AppTheme_NoBackground_Dark_Dark4),
                new ThemeConfig(104, 2, Color.parseColor("#063456"), Color.parseColor("#00918A"), 0, Color.parseColor("#063456"), R.style.AppTheme_NoBackground_Dark_Dark5),
                new ThemeConfig(105, 2, Color.parseColor("#291C8E"), Color.parseColor("#7C226C"), 0, Color.parseColor("#291C8E"), R.style.AppTheme_NoBackground_Dark_Dark6),
                new ThemeConfig(3, 2, stdThemePrimaryColor, stdThemeAccentColor, stdThemePrimaryColor, Color.parseColor("#cccccc"), R.style.AppTheme_NoBackground_Light),
                new ThemeConfig(4, 3, stdThemePrimaryColor, stdThemeAccentColor, resolveColor(R.color.main_color_accent1), resolveColor(R.color.main_color_accent1), R.style.AppTheme_NoBackground_Light_Accent_Accent1),
                new ThemeConfig(5, 3, stdThemePrimaryColor, stdThemeAccentColor, resolveColor(R.color.main_color_accent2), resolveColor(R.color.main_color_accent2), R.style.AppTheme_NoBackground_Light_Accent_Accent2),
                new ThemeConfig(6, 3, stdThemePrimaryColor, stdThemeAccentColor, resolveColor(R.color.main_color_accent3), resolveColor(R.color.main_color_accent3), R.style.AppTheme_NoBackground_Light_Accent_Accent3),
                new ThemeConfig(7, 3, stdThemePrimaryColor, stdThemeAccentColor, resolveColor(R.color.main_color_accent4), resolveColor(R.color.main_color_accent4), R.style.AppTheme_NoBackground_Light_Accent_Accent4),
                new ThemeConfig(8, 3, stdThemePrimaryColor, stdThemeAccentColor, resolveColor(R.color.main_color_accent5), resolveColor(R.color.main_color_accent5), R.style.AppTheme_NoBackground_Light_Accent_Accent5),
                new ThemeConfig(9, 3, stdThemePrimaryColor, stdThemeAccentColor, resolveColor(R.color.main_color_accent6), resolveColor(R.color.main_color_accent6), R.style.AppTheme_NoBackground_Light_Accent_Accent6),
                new ThemeConfig(10, 3, stdThemePrimaryColor, stdThemeAccentColor, resolveColor(R.color.main_color_accent7), resolveColor(R.color.main_color_accent7), R.style.AppTheme_NoBackground_Light_Accent_Accent7),
                new ThemeConfig(11, 3, stdThemePrimaryColor, stdThemeAccentColor, resolveColor(R.color.main_color_accent8), resolveColor(R.color.main_color_accent8), R.style.AppTheme_NoBackground_Light_Accent_Accent8),
                new ThemeConfig(12, 3, stdThemePrimaryColor, stdThemeAccentColor, resolveColor(R.color.main_color_accent9), resolveColor(R.color.main_color_accent9), R.style.AppTheme_NoBackground_Light_Accent_Accent9),
                new ThemeConfig(13, 3, stdThemePrimaryColor, stdThemeAccentColor, resolveColor(R.color.main_color_accent10), resolveColor(R.color.main_color_accent10), R.style.AppTheme_NoBackground_Light_Accent_Accent10),
                new ThemeConfig(14, 3, stdThemePrimaryColor, stdThemeAccentColor, resolveColor(R.color.main_color_accent11), resolveColor(R.color.main_color_accent11), R.style.AppTheme_NoBackground_Light_Accent_Accent11),
                new ThemeConfig(15, 3, stdThemePrimaryColor, stdThemeAccentColor, resolveColor(R.color.main_color_accent12), resolveColor(R.color.main_color_accent12), R.style.AppTheme_NoBackground_Light_Accent_Accent12),
                new ThemeConfig(16, 3, stdThemePrimaryColor, stdThemeAccentColor, resolveColor(R.color.main_color_accent13), resolveColor(R.color.main_color_accent13), R.style.AppTheme_NoBackground_Light_Accent_Accent13),
        };

        int black = Color.parseColor("#000000");
        // Same ids and resolved accent colors as built-ins 4–16, but with primary and accent
        // colors from the value parsed above and Custom style resources.
        customThemes = new ThemeConfig[] {
                new ThemeConfig(4, 3, black, black, resolveColor(R.color.main_color_accent1), resolveColor(R.color.main_color_accent1), R.style.AppTheme_NoBackground_Custom_Accent1),
                new ThemeConfig(5, 3, black, black, resolveColor(R.color.main_color_accent2), resolveColor(R.color.main_color_accent2), R.style.AppTheme_NoBackground_Custom_Accent2),
                new ThemeConfig(6, 3, black, black, resolveColor(R.color.main_color_accent3), resolveColor(R.color.main_color_accent3), R.style.AppTheme_NoBackground_Custom_Accent3),
                new ThemeConfig(7, 3, black, black, resolveColor(R.color.main_color_accent4), resolveColor(R.color.main_color_accent4), R.style.AppTheme_NoBackground_Custom_Accent4),
                new ThemeConfig(8, 3, black, black, resolveColor(R.color.main_color_accent5), resolveColor(R.color.main_color_accent5), R.style.AppTheme_NoBackground_Custom_Accent5),
                new ThemeConfig(9, 3, black, black, resolveColor(R.color.main_color_accent6), resolveColor(R.color.main_color_accent6), R.style.AppTheme_NoBackground_Custom_Accent6),
                new ThemeConfig(10, 3, black, black, resolveColor(R.color.main_color_accent7), resolveColor(R.color.main_color_accent7), R.style.AppTheme_NoBackground_Custom_Accent7),
                new ThemeConfig(11, 3, black, black, resolveColor(R.color.main_color_accent8), resolveColor(R.color.main_color_accent8), R.style.AppTheme_NoBackground_Custom_Accent8),
                new ThemeConfig(12, 3, black, black, resolveColor(R.color.main_color_accent9), resolveColor(R.color.main_color_accent9), R.style.AppTheme_NoBackground_Custom_Accent9),
                new ThemeConfig(13, 3, black, black, resolveColor(R.color.main_color_accent10), resolveColor(R.color.main_color_accent10), R.style.AppTheme_NoBackground_Custom_Accent10),
                new ThemeConfig(14, 3, black, black, resolveColor(R.color.main_color_accent11), resolveColor(R.color.main_color_accent11), R.style.AppTheme_NoBackground_Custom_Accent11),
                new ThemeConfig(15, 3, black, black, resolveColor(R.color.main_color_accent12), resolveColor(R.color.main_color_accent12), R.style.AppTheme_NoBackground_Custom_Accent12),
                new ThemeConfig(16, 3, black, black, resolveColor(R.color.main_color_accent13), resolveColor(R.color.main_color_accent13), R.style.AppTheme_NoBackground_Custom_Accent13)
        };
    }

    /**
     * Creates the manager on the first call and returns that same instance afterwards.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Filters allThemes by enabled once and caches the result. With every flag at its default of
     * true, it holds all 20 built-ins in the same order.
     */
    private ThemeConfig[] getEnabledThemes() {
        if (enabledThemes == null) {
            ArrayList<ThemeConfig> tempEnabled = new ArrayList<>();
            for (ThemeConfig curTheme : allThemes) {
                if (curTheme.enabled)
                    tempEnabled.add(curTheme);
            }
            enabledThemes = new ThemeConfig[tempEnabled.size()];
            tempEnabled.toArray(enabledThemes);
        }
        return enabledThemes;
    }

    /**
     * Builds a fresh custom theme only when AppUtil reports one. It gets id -1 and variant 1,
     * copies style and colors from the template whose id is stored under the custom accent key,
     * and takes its name and subtitle from AppUtil paths. highlightMode is not copied and stays 0.
     */
    private ThemeConfig loadCustomTheme() {
        if (AppUtil.hasCustomTheme()) {
            ThemeConfig res = new ThemeConfig();
            res.themeId = -1;
            // With id -1 this yields "Theme-1".
            res.themeKey = "Theme" + res.themeId;
            res.variant = 1;
            // The default 0 matches no template, since template ids run from 4 to 16, so with
            // nothing stored the method returns null below.
            int customStyle = SharedPreference.getInt(BaseApplication.appContext, "com.music.player.simpleCUSTOM_ACCENT_THEME", 0);
            ThemeConfig templateTheme = findThemeById(customStyle, customThemes);
            if (templateTheme == null)
                return null;
            res.statusBarColor = templateTheme.statusBarColor;
            res.styleResId = templateTheme.styleResId;
            res.primaryColor = templateTheme.primaryColor;
            res.accentColor = templateTheme.accentColor;
            res.displayName = AppUtil.getCustomThemePath();
            res.subtitle = AppUtil.getCustomThemeOriginalPath();
            return res;
        }
        return null;
    }

    /**
     * Puts the custom theme, when one loads, at index 0 ahead of the enabled built-ins; with 20
     * enabled built-ins the result has 21 entries. Without a custom theme it returns the cached
     * enabled array itself, so writing into it changes later results.
     */
    public ThemeConfig[] getSelectableThemes() {
        ThemeConfig customTheme = getCustomTheme();
        ThemeConfig[] manualThemes = getEnabledThemes();
        if (customTheme != null) {
            ThemeConfig[] result = new ThemeConfig[manualThemes.length + 1];
            result[0] = customTheme;
            System.arraycopy(manualThemes,0, result, 1, manualThemes.length);
            return result;
        }
        return manualThemes;
    }

    /**
     * On the first call, reads the stored id, which defaults to 0. -1 picks the custom theme, and
     * any other value is looked up in allThemes, disabled entries included. A null result, as with
     * the default 0 or a missing custom theme, falls back to the first enabled built-in; this
     * needs at least one enabled theme, or the index throws. Later calls return the cached value
     * without reading storage again.
     */
    public ThemeConfig getCurrentTheme() {
        if (selectedTheme == null) {
            int currentThemeId;
            currentThemeId = SharedPreference.getInt(BaseApplication.appContext, "com.music.player.simpleNEW_THEME_NEWSELECTED", 0);
            if (currentThemeId == -1)
                selectedTheme = getCustomTheme();
            else
                selectedTheme = findThemeById(currentThemeId, allThemes);
            if (selectedTheme == null)
                selectedTheme = getEnabledThemes()[0];
        }
        return selectedTheme;
    }

    /**
     * Loads the custom theme lazily into currentTheme. Because null is not cached, each call tries
     * the load again while no custom theme exists.
     */
    public ThemeConfig getCustomTheme() {
        if (currentTheme == null) {
            currentTheme = loadCustomTheme();
        }
        return currentTheme;
    }

    /**
     * Returns the internal template array, not a copy.
     */
    public ThemeConfig[] getCustomThemes() {
        return customThemes;
    }

    /**
     * Rebuilds the custom theme unconditionally. selectedTheme is left alone, so if it held the
     * previous custom object it keeps that object until setSelectedTheme is called.
     */
    public void reloadCustomTheme() {
        currentTheme = loadCustomTheme();
    }

    /**
     * Updates the cached selection and stores its id under the key getCurrentTheme reads. A custom
     * theme stores -1, which maps back to getCustomTheme whenever selectedTheme is next empty.
     * theme must be non-null, since its id is read.
     */
    public void setSelectedTheme(ThemeConfig theme, Context contextToApply) {
        this.selectedTheme = theme;
        SharedPreference.setInt(contextToApply, "com.music.player.simpleNEW_THEME_NEWSELECTED", theme.themeId);
    }


}
