/*
 * Stand-in for jacob's Dispatch (see README, stubs/jacob): an automation object whose members are
 * called by name. The objects of the Word stand-in (com.jacob.activeX.ActiveXComponent) extend it.
 */
package com.jacob.com;

public class Dispatch {

	public static final int Method = 1;

	public static Variant call(Dispatch dispatch, String name, Object... args) {
		return dispatch.callMember(name, args);
	}

	public static Variant invoke(Dispatch dispatch, String name, int flags, Object[] args, int[] errors) {
		return dispatch.callMember(name, args);
	}

	public static void put(Dispatch dispatch, String name, Object value) {
		dispatch.putMember(name, value instanceof Variant ? ((Variant) value).getValue() : value);
	}

	protected Variant callMember(String name, Object[] args) {
		throw new IllegalArgumentException("Unknown method " + name);
	}

	protected Variant getMember(String name) {
		throw new IllegalArgumentException("Unknown property " + name);
	}

	protected void putMember(String name, Object value) {
		throw new IllegalArgumentException("Unknown property " + name);
	}

	protected static Object valueOf(Object arg) {
		return arg instanceof Variant ? ((Variant) arg).getValue() : arg;
	}
}
