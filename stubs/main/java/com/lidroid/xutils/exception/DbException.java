/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app
 * calls, written from its callers.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
