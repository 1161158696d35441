/*
 * A GenericConversionService that installs a fixed set of default converters when constructed.
 * addDefaultConverters is static, so the same set can be put on any other
 * GenericConversionService. Several converters are handed the service being filled, so they can
 * ask it about element types when matching.
 */
package com.garvalor.hap.core.convert.support;

public class HapConversionService extends GenericConversionService {
	
    public HapConversionService() {
		addDefaultConverters(this);
    }

	public static void addDefaultConverters(GenericConversionService conversionService) {
		// The array, collection and Base64 converters receive the service being populated; the
		// Base64 ones call its canConvert at match time, so their answer depends on every
		// converter it holds then, including those added later in this method.
		conversionService.addConverter(new ArrayToStringConverter(conversionService));
		conversionService.addConverter(new StringToArrayConverter(conversionService));
		conversionService.addConverter(new ObjectToArrayConverter(conversionService));
		
		// Plain converters go through addConverter, while factories, which serve a whole family of
		// target types such as number, string-to-number and string-to-date conversions, go through
		// addConverterFactory.
		conversionService.addConverter(new NumberToCharacterConverter()); 
		conversionService.addConverterFactory(new NumberToNumberConverterFactory());
		
		conversionService.addConverter(new CollectionToStringConverter(conversionService));
		conversionService.addConverter(new StringToBooleanConverter());
		conversionService.addConverter(new ObjectToObjectConverter());
		conversionService.addConverter(new ObjectToStringConverter());
		conversionService.addConverterFactory(new StringToNumberConverterFactory());
		
		conversionService.addConverter(new StringToBase64ByteArrayConverter(conversionService));
		conversionService.addConverter(new Base64ByteArrayToStringConverter(conversionService));
		
		conversionService.addConverter(new DateToStringConverter());
		conversionService.addConverterFactory(new StringToDateConverterFactory());
		
		conversionService.addConverter(new StringToCharacterConverter());
		conversionService.addConverter(new CharacterToStringConverter());
		conversionService.addConverter(new StringBufferToStringConverter());
		conversionService.addConverter(new NumberToBooleanConverter());
	}
}
