package com.garvalor.hap.core.convert;

/**
 * 类型描述：类型本身，数组时还包括元素类型
 * <p>集合的元素类型无法得知，其元素描述为null
 */
public final class TypeDescriptor {

	private final Class<?> type;

	private TypeDescriptor(Class<?> type) {
		this.type = type;
	}

	/**
	 * null in gives null out.
	 */
	public static TypeDescriptor valueOf(Class<?> type) {
		return (type == null ? null : new TypeDescriptor(type));
	}

	/**
	 * Describes the runtime class of the object; null gives null.
	 */
	public static TypeDescriptor forObject(Object source) {
		return (source == null ? null : new TypeDescriptor(source.getClass()));
	}

	public Class<?> getType() {
		return this.type;
	}

	/**
	 * The type with primitives mapped to their wrappers, e.g. int gives Integer.
	 */
	public Class<?> getObjectType() {
		if (!this.type.isPrimitive()) return this.type;
		if (this.type == int.class) return Integer.class;
		if (this.type == long.class) return Long.class;
		if (this.type == boolean.class) return Boolean.class;
		if (this.type == double.class) return Double.class;
		if (this.type == float.class) return Float.class;
		if (this.type == short.class) return Short.class;
		if (this.type == byte.class) return Byte.class;
		if (this.type == char.class) return Character.class;
		return Void.class;
	}

	/**
	 * The component type of an array; null for anything else (collection elements are unknown).
	 */
	public TypeDescriptor getElementTypeDescriptor() {
		return (this.type.isArray() ? new TypeDescriptor(this.type.getComponentType()) : null);
	}

	@Override
	public String toString() {
		return this.type.getName();
	}
}
