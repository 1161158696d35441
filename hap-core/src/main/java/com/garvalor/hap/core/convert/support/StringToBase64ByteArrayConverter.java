/*
 * Decodes Base64 text into a byte array with Apache Commons Codec, registered for the single
 * String to byte[] pair and mirroring the byte-array-to-string converter.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.ConversionService;
import com.garvalor.hap.core.convert.TypeDescriptor;
import com.garvalor.hap.core.convert.converter.ConditionalGenericConverter;

import java.util.Collections;
import java.util.Set;

public class StringToBase64ByteArrayConverter implements ConditionalGenericConverter {

	private final ConversionService conversionService;

	public StringToBase64ByteArrayConverter(ConversionService conversionService) {
		this.conversionService = conversionService;
	}


	public Set<ConvertiblePair> getConvertibleTypes() {
		return Collections.singleton(new ConvertiblePair(String.class, byte[].class));
	}

	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType, Object ...args) {
		// A null source gives null instead of a cast failure.
		if (source == null) {
			return null;
		}
		org.apache.commons.codec.binary.Base64 b64 = new org.apache.commons.codec.binary.Base64();
		String data = (String) source;
		// The text is turned into bytes with the platform default charset before decoding, which
		// suits the ASCII-only Base64 alphabet.
		return b64.decode(data.getBytes());
	}

	public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
		// Support is decided by asking the shared service whether the source can convert to the
		// target array's element descriptor.
		return this.conversionService.canConvert(sourceType, targetType.getElementTypeDescriptor());
	}

}
