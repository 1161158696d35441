/*
 * Encodes a byte array as Base64 text with Apache Commons Codec, registered for the single byte[]
 * to String pair.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.ConversionService;
import com.garvalor.hap.core.convert.TypeDescriptor;
import com.garvalor.hap.core.convert.converter.ConditionalGenericConverter;

import java.util.Collections;
import java.util.Set;

public final class Base64ByteArrayToStringConverter implements ConditionalGenericConverter {

	private final ConversionService conversionService;

	public Base64ByteArrayToStringConverter(ConversionService conversionService) {
		this.conversionService = conversionService;
	}


	public Set<ConvertiblePair> getConvertibleTypes() {
		return Collections.singleton(new ConvertiblePair(byte[].class, String.class));
	}

	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType, Object ...args) {
		// A null source gives null instead of a cast or encoding failure.
		if (source == null) {
			return null;
		}
		org.apache.commons.codec.binary.Base64 b64 = new org.apache.commons.codec.binary.Base64();
		byte[] bytes = (byte[]) source;
		// The encoded bytes come only from the Base64 alphabet, so building the String with the
		// default charset keeps them intact.
		return new String(b64.encode(bytes));
	}

	public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
		// Support is decided by asking the shared service whether the array's element descriptor
		// can convert to the target, checked when matches is called.
		return this.conversionService.canConvert(sourceType.getElementTypeDescriptor(), targetType);
	}

}
