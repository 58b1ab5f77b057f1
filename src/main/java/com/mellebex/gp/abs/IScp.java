/*
 * Shared byte constants for protocol identifiers (0x01, 0x02, 0x10) and implementation options
 * (0x05, 0x15, 0x1A, 0x55). ScpFactory compares against them to pick a session key generator and
 * an SCP implementation.
 */
package com.mellebex.gp.abs;

public interface IScp {

    /**
     * SCP01
     */
    public static final byte SCP01 = 0x01;

    /**
     * SCP02
     */
    public static final byte SCP02 = 0x02;

    /**
     * SCP10
     */
    public static final byte SCP10 = 0x10;

    /**
     * Implementation Options['05']
     */
    public static final byte IMPLEMENTATION_OPTION_05 = 0x05;

    /**
     * Implementation Options['15']
     */
    public static final byte IMPLEMENTATION_OPTION_15 = 0x15;

    /**
     * Implementation Options['1A']
     */
    public static final byte IMPLEMENTATION_OPTION_1A = 0x1A;

    /**
     * Implementation Options['55']
     */
    public static final byte IMPLEMENTATION_OPTION_55 = 0x55;

}
