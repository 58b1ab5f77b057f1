package com.mellebex.apdu;

/**
 * An APDU could not be built from the values given.
 */
public class GenerateAPDUException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Thrown by ApduCommand for a negative, out-of-bounds or over-255 data slice.
     */
    public GenerateAPDUException(String message) {
        super(message);
    }

    public GenerateAPDUException(String message, Throwable cause) {
        super(message, cause);
    }
}
