/*
 * Checked exception the cryptographic helpers throw, usually carrying the failing method's name as
 * message and the underlying failure as cause.
 */
package com.mellebex.tools.security;

/**
 * 加解密算法专用CheckException
 */
public class CrbAlgorithmException extends Exception {
    private static final long serialVersionUID = 1L;

    public CrbAlgorithmException() {
        super("Algorithm Error.");
    }

    public CrbAlgorithmException(String msg) {
        super(msg);
    }

    public CrbAlgorithmException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
