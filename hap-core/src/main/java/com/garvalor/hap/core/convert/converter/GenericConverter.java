/*
 * Contract for converters that declare the source and target class pairs they serve, plus
 * ConvertiblePair, the key under which a conversion service files and finds them. Pairs compare by
 * class identity, so a pair matches only its exact two classes and never a subclass; any search
 * over supertypes has to be done by the caller.
 */
package com.garvalor.hap.core.convert.converter;

import com.garvalor.hap.core.convert.TypeDescriptor;

import java.util.Set;

/**
 * 通用类型转化接口，可支持多个源/目标类型对
 */
public interface GenericConverter {

	/**
	 * The source/target pairs this converter can handle.
	 */
	Set<ConvertiblePair> getConvertibleTypes();

	/**
	 * Extra args come from the caller, for example a date pattern.
	 */
	Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType, Object... args);

	/**
	 * 源类型与目标类型对
	 */
	public static final class ConvertiblePair {

		private final Class<?> sourceType;

		private final Class<?> targetType;

		public ConvertiblePair(Class<?> sourceType, Class<?> targetType) {
			// Both classes are required because hashCode dereferences them.
			if (sourceType == null || targetType == null) {
				throw new IllegalArgumentException("Source and target type must not be null");
			}
			this.sourceType = sourceType;
			this.targetType = targetType;
		}

		public Class<?> getTargetType() {
			return this.targetType;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) return true;
			if (!(other instanceof ConvertiblePair)) return false;
			ConvertiblePair o = (ConvertiblePair) other;
			// Identity comparison on Class objects: (List, String) and (ArrayList, String) are
			// different keys.
			return this.sourceType == o.sourceType && this.targetType == o.targetType;
		}

		@Override
		public int hashCode() {
			// Consistent with equals, and order-sensitive, so (A, B) and (B, A) give different
			// values unless the two classes hash alike.
			return this.sourceType.hashCode() * 31 + this.targetType.hashCode();
		}

		@Override
		public String toString() {
			return this.sourceType.getName() + " -> " + this.targetType.getName();
		}
	}
}
