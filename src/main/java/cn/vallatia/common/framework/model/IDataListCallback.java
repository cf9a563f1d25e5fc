/*
 * Reply for one page of a paged list, or an error; DefaultDataListCallback sends it into the list
 * presenter's page handling.
 */
package cn.vallatia.common.framework.model;

import java.util.List;

public interface IDataListCallback<T> {

    /**
     * currentPage is the page (or start time) the list was requested for, pageCount the number of
     * items asked for.
     */
    void onDataListReturn(List<T> dataList, int currentPage, int pageCount);

    void onError(ErrorBean error);
}
