/*
 * Contract for a page that can open its own type filter when asked.
 */
package cn.vallatia.paime.vp.main.square;

public interface IShowFilterView {
    public void showTypeFilter();
}
