package com.mellebex.iso.ts7816;

/**
 * The TLV exception.<br>
 * 
 */
public class TLVException
  extends RuntimeException
{

    /**
     * An unchecked exception, so parsing errors reach callers without throws clauses.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor for TLVException.
     */
    public TLVException()
    {
	super();
    }

    /**
     * Constructor for TLVException.
     * @param msg
     */
    public TLVException(String msg)
    {
	super(msg);
    }

    /**
     * Constructor for TLVException.
     * @param msg
     * @param e
     */
    public TLVException(String msg,
      Throwable e)
    {
	super(msg, e);
    }
}
