/*
 * Wraps any single value in a one-element array. The array is created with the element class from
 * the target descriptor, and its only slot holds the source converted to that element type by the
 * shared ConversionService, with args passed on. matches asks the same service whether
 * source-to-element is convertible, so this converter applies only where that element conversion
 * exists.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.ConversionService;
import com.garvalor.hap.core.convert.TypeDescriptor;
import com.garvalor.hap.core.convert.converter.ConditionalGenericConverter;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Set;

/**
 * Wraps a single Object into a one-element array of the target component type, the element
 * converted through the service.
 */
public final class ObjectToArrayConverter implements ConditionalGenericConverter {

	private final ConversionService conversionService;

	public ObjectToArrayConverter(ConversionService conversionService) {
		this.conversionService = conversionService;
	}


	public Set<ConvertiblePair> getConvertibleTypes() {
		return Collections.singleton(new ConvertiblePair(Object.class, Object[].class));
	}

	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType, Object ...args) {
		if (source == null) {
			return null;
		}
		TypeDescriptor elementType = targetType.getElementTypeDescriptor();
		// Array.newInstance with the element class yields the exact array class requested, so
		// converting 3L to Integer[] produces an Integer[] holding 3 rather than an Object[].
		Object target = Array.newInstance(elementType.getType(), 1);
		Array.set(target, 0, this.conversionService.convert(source, sourceType, elementType, args));
		return target;
	}

	public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
		return this.conversionService.canConvert(sourceType, targetType.getElementTypeDescriptor());
	}

}
