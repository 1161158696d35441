/*
 * Converts an array to a String by wrapping its elements in a List and passing that list to an
 * internal CollectionToStringConverter built on the same conversion service; both convert and
 * matches delegate to that helper, so this class follows the collection converter's rules.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.ConversionService;
import com.garvalor.hap.core.convert.TypeDescriptor;
import com.garvalor.hap.core.convert.converter.ConditionalGenericConverter;
import com.garvalor.hap.util.ObjectUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

public final class ArrayToStringConverter implements ConditionalGenericConverter {

	private final CollectionToStringConverter helperConverter;

	public ArrayToStringConverter(ConversionService conversionService) {
		this.helperConverter = new CollectionToStringConverter(conversionService);
	}


	public Set<ConvertiblePair> getConvertibleTypes() {
		// Only the Object[] to String pair is registered.
		return Collections.singleton(new ConvertiblePair(Object[].class, String.class));
	}

	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType, Object ...args) {
		// The array's own sourceType descriptor and args are passed on unchanged, even though the
		// value handed over is now a List.
		return this.helperConverter.convert(Arrays.asList(ObjectUtils.toObjectArray(source)), sourceType, targetType, args);
	}

	public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
		return this.helperConverter.matches(sourceType, targetType);
	}

}
