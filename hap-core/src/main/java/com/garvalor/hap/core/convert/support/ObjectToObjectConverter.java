/*
 * Reflective fallback for any pair of types. matches and convert both find a member through
 * getValidMember, but matches uses the declared types while convert uses the source's runtime
 * class, so the member used can differ from the one matched. The lookup makes two passes: the
 * first requires the single parameter to equal the source class, the second accepts any supertype.
 * Within each pass, public static valueOf methods returning something assignable to the target are
 * tried before public constructors. All reflection failures surface as IllegalArgumentException.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.TypeDescriptor;
import com.garvalor.hap.core.convert.converter.ConditionalGenericConverter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Set;

/**
 * Generic fallback: builds the target through its public static valueOf(source) method or, failing
 * that, a public constructor taking the source. Methods whose parameter is exactly the source type
 * are preferred over ones that merely accept it. Matches only when such a member exists.
 */
public final class ObjectToObjectConverter implements ConditionalGenericConverter {

	public Set<ConvertiblePair> getConvertibleTypes() {
		return Collections.singleton(new ConvertiblePair(Object.class, Object.class));
	}

	public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
		return getValidMember(sourceType.getObjectType(), targetType.getObjectType()) != null;
	}

	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType, Object ...args) {
		if (source == null) {
			return null;
		}
		Class<?> targetClass = targetType.getObjectType();
		Member member = getValidMember(source.getClass(), targetClass);
		if (member == null) {
			throw new IllegalArgumentException("No valueOf(" + source.getClass().getName() + ") method or constructor exists on "
					+ targetClass.getName());
		}
		try {
			if (member instanceof Method) {
				return ((Method) member).invoke(null, source);
			}
			return ((Constructor<?>) member).newInstance(source);
		} catch (InvocationTargetException e) {
			throw new IllegalArgumentException("Failed to convert [" + source + "] to " + targetClass.getName(), e.getTargetException());
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to convert [" + source + "] to " + targetClass.getName(), e);
		}
	}

	private static Member getValidMember(Class<?> sourceClass, Class<?> targetClass) {
		// The exact pass must finish before the loose pass starts, so that a valueOf(String) beats
		// a valueOf(Object) for a String source even if getMethods lists the Object one first.
		for (int pass = 0; pass < 2; pass++) {
			boolean exact = (pass == 0);
			for (Method method : targetClass.getMethods()) {
				if (method.getName().equals("valueOf") && Modifier.isStatic(method.getModifiers())
						&& targetClass.isAssignableFrom(method.getReturnType()) && accepts(method.getParameterTypes(), sourceClass, exact)) {
					return method;
				}
			}
			// Abstract classes and interfaces carry the abstract modifier and cannot be
			// instantiated, so only a valueOf method can serve them.
			if (!Modifier.isAbstract(targetClass.getModifiers())) {
				for (Constructor<?> constructor : targetClass.getConstructors()) {
					if (accepts(constructor.getParameterTypes(), sourceClass, exact)) {
						return constructor;
					}
				}
			}
		}
		return null;
	}

	private static boolean accepts(Class<?>[] parameterTypes, Class<?> sourceClass, boolean exact) {
		if (parameterTypes.length != 1) {
			return false;
		}
		// The parameter is compared in its TypeDescriptor object-type form, the same form matches
		// uses for the source and target classes.
		Class<?> parameterType = TypeDescriptor.valueOf(parameterTypes[0]).getObjectType();
		return (exact ? parameterType == sourceClass : parameterType.isAssignableFrom(sourceClass));
	}

}
