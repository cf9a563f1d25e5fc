package cn.vallatia.common.framework.model;

/**
 * The result of an operation that succeeded and returns no data.
 */
public class ResultBean {
}
