/*
 * Static facade over one shared HapConversionService created at class load with the default
 * converters; convert, addConverter and removeConverter all act on that single instance, so a
 * change affects every later caller.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.converter.GenericConverter;

public abstract class ConversionUtils {
	
	private static HapConversionService hapConversionService = new HapConversionService();
	
	
	public static <T> T convert(Object source, Class<T> targetType, Object ...args){
		return hapConversionService.convert(source, targetType, args);
	}

	public static void addConverter(GenericConverter converter)	{
		hapConversionService.addConverter(converter);
	}

	public static void removeConverter(Class<?> sourceType, Class<?> targetType){
		hapConversionService.removeConvertible(sourceType, targetType);
	}
}
