/*
 * Stand-in for jacob's Variant (see README, stubs/jacob): a value passed to or returned by a
 * Dispatch member.
 */
package com.jacob.com;

public class Variant {

	private final Object value;

	public Variant(boolean value) {
		this.value = Boolean.valueOf(value);
	}

	public Variant(int value) {
		this.value = Integer.valueOf(value);
	}

	public Variant(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public boolean getBoolean() {
		return ((Boolean) value).booleanValue();
	}

	public Dispatch toDispatch() {
		return (Dispatch) value;
	}

	public Dispatch getDispatch() {
		return (Dispatch) value;
	}
}
