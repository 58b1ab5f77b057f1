/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app
 * calls, written from its callers.
 */
package com.lidroid.xutils.exception;

/** A request that failed: no answer, or an HTTP status of 300 or more. */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String message) {
        // Drops exceptionCode, unlike xUtils, which keeps it.
        super(message);
    }
}
