package com.garvalor.hap.core.convert.converter;

import com.garvalor.hap.core.convert.TypeDescriptor;

/**
 * A generic converter that can also refuse a pair its declared convertible types would otherwise
 * accept.
 */
public interface ConditionalGenericConverter extends GenericConverter {

	/**
	 * <p>判断是否支持类型转化
	 * 
	 * <p> Note: This is an optional method, as
	 * {@link GenericConverter#getConvertibleTypes()} already declares
	 * supported type combinations. However, an implementation of this method
	 * can perform more precisely matching. For example, it may determine
	 * conversion support based on annotations, which is not a criterion
	 * available to {@code getConvertibleTypes()}.
	 * 
	 */
	boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType);
}
