package com.mellebex.gp.abs;

/**
 * GP卡片错误信息
 */
public class GpException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed default message for callers that give no detail.
     */
    public GpException() {
        super("GP Error!");
    }

    /**
     * @param message
     *            String
     */
    public GpException(String message) {
        super(message);
    }

    /**
     * @param message
     *            String
     * @param cause
     *            Throwable
     */
    public GpException(String message, Throwable cause) {
        super(message, cause);
    }
}
