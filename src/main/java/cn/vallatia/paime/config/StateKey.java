/*
 * Keys for a saved-state Bundle that record which tab was open on three screens, so each screen
 * reopens its last tab after being recreated.
 */
package cn.vallatia.paime.config;

public class StateKey {
    /**
     * 页面恢复时记录上一次位于MainView的哪个页签
     */
    public static final String SAVE_STATE_KEY_MAIN_TAB = "SAVE_STATE_KEY_MAIN_TAB";
    /**
     * 页面恢复时记录上一次位于RankView的哪个页签
     */
    public static final String SAVE_STATE_KEY_RANK_TAB = "SAVE_STATE_KEY_RANK_TAB";
    /**
     * 页面恢复时记录上一次位于squareView的哪个页签
     */
    public static final String SAVE_STATE_KEY_SQUARE_TAB = "SAVE_STATE_KEY_SQUARE_TAB";
}
