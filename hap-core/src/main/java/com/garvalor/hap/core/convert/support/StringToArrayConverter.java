/*
 * Turns a comma-separated String into an array whose element class comes from the target
 * descriptor. Each item is trimmed and converted from String to the element type by the shared
 * ConversionService, and matches asks that service about the same source-to-element pair.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.ConversionService;
import com.garvalor.hap.core.convert.TypeDescriptor;
import com.garvalor.hap.core.convert.converter.ConditionalGenericConverter;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Set;

/**
 * Splits a comma-separated String into an array of the target component type; each item is trimmed
 * and converted through the service. A blank String gives an empty array.
 */
public final class StringToArrayConverter implements ConditionalGenericConverter {

	private final ConversionService conversionService;

	public StringToArrayConverter(ConversionService conversionService) {
		this.conversionService = conversionService;
	}


	public Set<ConvertiblePair> getConvertibleTypes() {
		return Collections.singleton(new ConvertiblePair(String.class, Object[].class));
	}

	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType, Object ...args) {
		if (source == null) {
			return null;
		}
		String string = ((String) source).trim();
		// The blank check comes first because splitting "" would give one empty item instead of
		// none. The limit of -1 keeps trailing empty items, so "a," gives two items, the second
		// empty. For "a, b" the items are "a" and " b", and the trim below makes them "a" and "b".
		String[] items = (string.length() == 0 ? new String[0] : string.split(",", -1));
		TypeDescriptor elementType = targetType.getElementTypeDescriptor();
		TypeDescriptor itemType = TypeDescriptor.valueOf(String.class);
		// The array length equals the item count, so every slot is filled by the loop.
		Object target = Array.newInstance(elementType.getType(), items.length);
		for (int i = 0; i < items.length; i++) {
			Array.set(target, i, this.conversionService.convert(items[i].trim(), itemType, elementType, args));
		}
		return target;
	}

	public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
		return this.conversionService.canConvert(sourceType, targetType.getElementTypeDescriptor());
	}

}
