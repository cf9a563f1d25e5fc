/*
 * A checked exception that carries a numeric code next to its message.
 */
package cn.vallatia.extras.upyun;

/**
 * An Upyun upload that failed. code is the Upyun answer's code (its HTTP status, e.g. 403 for a file out of the
 * policy's content-length-range), or -1 when no answer came.
 */
public class UpYunException extends Exception {
    /**
     * Public and mutable. UpyunUploader and UpYunUtils fill it, with -1 for local failures.
     */
    public int code;

    public UpYunException(int code, String message) {
        super(message);
        this.code = code;
    }
}
