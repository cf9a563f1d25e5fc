/*
 * Immutable pair of code and description passed to onError; the default callbacks show the
 * description as a toast.
 */
package cn.vallatia.common.framework.model;

public class ErrorBean {

    private final int code;

    private final String description;

    public ErrorBean(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
