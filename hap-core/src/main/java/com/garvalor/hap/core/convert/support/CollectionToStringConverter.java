package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.ConversionService;
import com.garvalor.hap.core.convert.TypeDescriptor;
import com.garvalor.hap.core.convert.converter.ConditionalGenericConverter;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Joins a Collection into a comma-separated String, each element converted to String through the
 * service; a null element appears as "null".
 */
public final class CollectionToStringConverter implements ConditionalGenericConverter {

	private static final String DELIMITER = ",";

	private final ConversionService conversionService;

	public CollectionToStringConverter(ConversionService conversionService) {
		this.conversionService = conversionService;
	}


	public Set<ConvertiblePair> getConvertibleTypes() {
		return Collections.singleton(new ConvertiblePair(Collection.class, String.class));
	}

	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType, Object ...args) {
		if (source == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object element : (Collection<?>) source) {
			if (!first) sb.append(DELIMITER);
			// Args go on to each element, so a date pattern applies to every date in the collection.
			sb.append(this.conversionService.convert(element, TypeDescriptor.forObject(element), targetType, args));
			first = false;
		}
		return sb.toString();
	}

	public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
		// An unknown element type (any collection) is accepted; an array's element type must convert.
		return this.conversionService.canConvert(sourceType.getElementTypeDescriptor(), targetType);
	}

}
