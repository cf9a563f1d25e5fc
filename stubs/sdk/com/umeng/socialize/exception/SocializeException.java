// Stand-in for the Umeng social SDK (com.umeng.socialize): a sign-in failure.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    public SocializeException(String message) {
        super(message);
    }
}
