/*
 * Serializable value holder for one selectable theme: id, key, variant, colors and style resource,
 * plus an enabled flag that ThemeManager uses to filter its list.
 */
package app.theme;

import java.io.Serializable;

public class ThemeConfig implements Serializable {
    public String displayName;
    public String subtitle;
    public int themeId;
    public String themeKey;
    public int variant;

    public int primaryColor;
    public int accentColor;
    public int styleResId;
    
    public int statusBarColor;
    
    public int highlightMode;
    
    public boolean enabled = true;

    public ThemeConfig(int themeId, int variant, int primaryColor, int accentColor, int highlightMode, int statusBarColor, int styleResId) {
        super();
        // The key derives from the id, for example 100 gives "theme100". This constructor leaves
        // displayName and subtitle null.
        themeKey = "theme" + themeId;
        this.themeId = themeId;
        this.primaryColor = primaryColor;
        this.accentColor = accentColor;
        this.styleResId = styleResId;
        this.variant = variant;
		this.highlightMode = highlightMode;
        this.statusBarColor = statusBarColor;
        
    }

    /**
     * Leaves every field at its default except enabled, which its initializer sets to true;
     * loadCustomTheme fills the rest by hand.
     */
    public ThemeConfig() {
        super();
    }

    /**
     * Equality compares themeId only, so two configs with the same id but different colors or
     * styles are equal.
     */
    @Override
    public boolean equals(Object o) {
       return o instanceof ThemeConfig && themeId  == ((ThemeConfig) o).themeId;
    }
}
