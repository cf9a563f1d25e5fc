/*
 * Abstract base for OrmLite-stored beans that keeps the complete flag as a table column.
 */
package cn.vallatia.common.framework.model.impl;

import cn.vallatia.common.framework.model.IDataBean;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the stored beans. The complete flag is a column, so a cached row keeps it.
 */
public abstract class SkeletonDataBean implements IDataBean {

    /**
     * Defaults to false, so a freshly parsed bean is incomplete until setComplete(true) is called.
     */
    @DatabaseField
    private boolean complete;

    public SkeletonDataBean() {
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
