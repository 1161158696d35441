package com.garvalor.hap.exception;

/**
 * Checked exception that can carry an optional numeric error code and a wrapped throwable. The
 * error code is 0 unless a constructor sets it.
 */
public final class FrameException extends Exception {

	private static final long serialVersionUID = -354872673195070351L;

	/**
	 * stores the reference of the exception thrown
	 */
	Throwable myException;

	private int errorCode;

	/**
	 * This constructor calls methods from its base class.
	 */
	public FrameException() {
		super();
	}

	/**
	 * construcctor for the exception classes which pass a String value
	 * 
	 * @param s
	 */
	public FrameException(String s) {
		super(s);
	}

	/**
	 * Only the text of ex is kept as the message; getCause() stays null.
	 */
	public FrameException(Exception ex) {
		super(ex.toString());
	}

	/**
	 * constructor for the exception which takes parameters another exception
	 * apart from other parameters
	 * 
	 * @param s
	 * @param ex
	 */
	public FrameException(String s, Throwable ex) {

		super(s);
		// The wrapped throwable is kept in myException, not passed as the cause, so only
		// printStackTrace shows it.
		myException = ex;
	}

	/**
	 * prints stack trace of the exception thrown
	 */
	@Override
	public void printStackTrace() {
		// Writes this exception's text to standard out, not its own stack, then the wrapped
		// throwable's trace if one was given.
		System.out.println("FrameException:" + toString());
		if (myException != null) {
			myException.printStackTrace();
		}
	}

	public FrameException(int errorCode, String msg) {
		super(msg);
		this.errorCode = errorCode;
	}

	public FrameException(int errorCode, String msg, Throwable e) {
		super(msg);
		this.errorCode = errorCode;
		myException = e;
	}

	public int getErrorCode() {
		return this.errorCode;
	}
}
