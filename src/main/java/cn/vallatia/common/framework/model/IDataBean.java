/*
 * Contract for beans cached locally; SkeletonDataBean implements it and stores the flag as a
 * column.
 */
package cn.vallatia.common.framework.model;

/**
 * A bean that is stored locally. Complete means it holds the full server answer, not just the
 * part a list or a nested object carried.
 */
public interface IDataBean extends IBaseBean {

    boolean isComplete();

    void setComplete(boolean complete);
}
