package cn.vallatia.common.framework.model;

/**
 * Marker of every bean the presenters and views carry.
 */
public interface IBaseBean {
}
