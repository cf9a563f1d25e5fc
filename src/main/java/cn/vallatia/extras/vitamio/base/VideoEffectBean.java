/*
 * Plain holder of one effect's name, icon, folder and kind, filled by VideoEffectHelper.
 */
package cn.vallatia.extras.vitamio.base;

/**
 * A preview effect: a filter (from the filter list) or a theme, kept in its own folder of the effect data.
 */
public class VideoEffectBean {
    public String themeName;
    /**
     * Icon image file, or null.
     */
    public String themeIcon;
    /**
     * Icon drawable, or 0; wins over themeIcon.
     */
    public int themeIconResource;
    public String themeFolder;
    /**
     * True for entries from parseVideoEffect; stays false for themes from loadThemeJson.
     */
    public boolean filter;

    public boolean isFilter() {
        return filter;
    }

    /**
     * The filter's folder, which the preview's filter parser reads; null for a theme.
     */
    public String getFilterPath() {
        // The folder is returned only for filters, so a theme gives null even with themeFolder
        // set.
        return filter ? themeFolder : null;
    }
}
