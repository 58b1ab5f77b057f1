/*
 * Checked exception for secure channel failures. ScpFactory and the SCP classes use it to wrap
 * lower-level errors.
 */
package com.mellebex.gp.abs;

/**
 * SCP异常
 */
public class ScpException extends Exception {

    private static final long serialVersionUID = 1L;

    public ScpException() {
        // Used when no detail is given.
        super("SCP error!");
    }

    /**
     * @param message
     *            String
     */
    public ScpException(String message) {
        super(message);
    }

    /**
     * @param message
     *            String
     * @param cause
     *            Throwable
     */
    public ScpException(String message, Throwable cause) {
        super(message, cause);
    }

}
