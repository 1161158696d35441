/*
 * Keeps registered converters in a map from exact class pair to a list, newest first, and answers
 * a lookup by pairing classes from the source and target hierarchies until a listed converter
 * accepts the request. The outcome of each lookup, hit or miss, goes into a second map that every
 * registration change empties. Plain Converters and ConverterFactories are wrapped in adapters
 * whose pair comes from their generic declarations. convert returns null sources and values
 * already of the target type before any lookup happens.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.ConversionService;
import com.garvalor.hap.core.convert.TypeDescriptor;
import com.garvalor.hap.core.convert.converter.ConditionalGenericConverter;
import com.garvalor.hap.core.convert.converter.Converter;
import com.garvalor.hap.core.convert.converter.ConverterFactory;
import com.garvalor.hap.core.convert.converter.GenericConverter;
import com.garvalor.hap.core.convert.converter.GenericConverter.ConvertiblePair;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 类型转换服务的基础实现
 * <p>按源类型、目标类型的继承层次（含接口、数组元素层次）由具体到一般查找转换器，最先匹配者胜出；
 * 同一类型对上后注册的转换器优先。找不到转换器或转换失败时抛出IllegalArgumentException。
 */
public class GenericConversionService implements ConversionService {

	/** Marks a pair known to have no converter in the cache. */
	private static final Object NO_MATCH = new Object();

	/**
	 * Registrations keyed by exact pair; the copy-on-write lists let a lookup iterate while
	 * another thread adds a converter.
	 */
	private final Map<ConvertiblePair, List<GenericConverter>> converters = new ConcurrentHashMap<ConvertiblePair, List<GenericConverter>>();

	/**
	 * Lookup results keyed by the requested raw classes, holding a converter or NO_MATCH, since
	 * ConcurrentHashMap cannot store null values.
	 */
	private final Map<ConvertiblePair, Object> cache = new ConcurrentHashMap<ConvertiblePair, Object>();

	/**
	 * Source and target types are read from the converter's Converter&lt;S, T&gt; declaration.
	 */
	public void addConverter(Converter<?, ?> converter) {
		// For a class declaring Converter<Integer, String>, types is {Integer, String}.
		Class<?>[] types = resolveTypeArguments(converter.getClass(), Converter.class);
		addConverter(new ConverterAdapter(converter, types[0], types[1]));
	}

	public void addConverter(GenericConverter converter) {
		// A converter that declares several pairs goes into the list of each one.
		for (ConvertiblePair pair : converter.getConvertibleTypes()) {
			List<GenericConverter> list = this.converters.get(pair);
			if (list == null) {
				list = new CopyOnWriteArrayList<GenericConverter>();
				this.converters.put(pair, list);
			}
			// Index 0 puts the newest registration for a pair first, so it is tried before older
			// ones.
			list.add(0, converter);
		}
		// Cached results may point at a converter that is now shadowed or at NO_MATCH, so the
		// whole cache is emptied.
		this.cache.clear();
	}

	/**
	 * Source and target types are read from the factory's ConverterFactory&lt;S, R&gt; declaration.
	 */
	public void addConverterFactory(ConverterFactory<?, ?> converterFactory) {
		Class<?>[] types = resolveTypeArguments(converterFactory.getClass(), ConverterFactory.class);
		addConverter(new ConverterFactoryAdapter(converterFactory, types[0], types[1]));
	}

	/**
	 * Removes every converter registered for exactly this pair.
	 */
	public void removeConvertible(Class<?> sourceType, Class<?> targetType) {
		// Only the exact pair is removed; those converters can still be reached through other
		// pairs they declared.
		this.converters.remove(new ConvertiblePair(sourceType, targetType));
		this.cache.clear();
	}

	public boolean canConvert(Class<?> sourceType, Class<?> targetType) {
		// valueOf turns null into null, so a null source class makes the overload below return
		// true.
		return canConvert(TypeDescriptor.valueOf(sourceType), TypeDescriptor.valueOf(targetType));
	}

	/**
	 * A null source type (a null value) can go anywhere.
	 */
	public boolean canConvert(TypeDescriptor sourceType, TypeDescriptor targetType) {
		if (sourceType == null) return true;
		if (targetType == null) return false;
		// Assignability is checked on wrapper types, so int to Integer or Integer to Number needs
		// no converter; otherwise a converter lookup decides.
		return targetType.getObjectType().isAssignableFrom(sourceType.getObjectType()) || getConverter(sourceType, targetType) != null;
	}

	@SuppressWarnings("unchecked")
	public <T> T convert(Object source, Class<T> targetType, Object... args) {
		if (targetType == null) {
			throw new IllegalArgumentException("The target type must not be null");
		}
		// The source descriptor comes from the value's runtime class; a null source gives a null
		// result below.
		return (T) convert(source, TypeDescriptor.forObject(source), TypeDescriptor.valueOf(targetType), args);
	}

	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType, Object... args) {
		// A null source gives null for any target, even before the target is checked.
		if (source == null) return null;
		if (targetType == null) {
			throw new IllegalArgumentException("The target type must not be null");
		}
		// A value already of the target's wrapper type comes back unchanged, for example an
		// Integer asked for as int.class or an ArrayList asked for as List.
		if (targetType.getObjectType().isInstance(source)) return source;
		// Callers may pass a null source type; it is then taken from the value.
		if (sourceType == null) sourceType = TypeDescriptor.forObject(source);
		GenericConverter converter = getConverter(sourceType, targetType);
		if (converter == null) {
			throw new IllegalArgumentException("No converter found capable of converting from [" + sourceType + "] to [" + targetType + "]");
		}
		try {
			// Null varargs become an empty array, so converters can read args.length without a
			// null check.
			return converter.convert(source, sourceType, targetType, args == null ? new Object[0] : args);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to convert from [" + sourceType + "] to [" + targetType + "] for value '" + source + "'", e);
		}
	}

	/**
	 * The first matching converter, walking source then target hierarchies from specific to general;
	 * results are cached per type pair until the registrations change.
	 */
	private GenericConverter getConverter(TypeDescriptor sourceType, TypeDescriptor targetType) {
		// The key uses the raw requested classes, so requests for int and for Integer get separate
		// cache entries even though the search below uses wrapper types for both.
		ConvertiblePair key = new ConvertiblePair(sourceType.getType(), targetType.getType());
		Object cached = this.cache.get(key);
		if (cached != null) {
			return (cached == NO_MATCH ? null : (GenericConverter) cached);
		}
		GenericConverter found = null;
		// The target hierarchy is built once and reused for every source candidate.
		List<Class<?>> targetCandidates = getClassHierarchy(targetType.getObjectType());
		search:
		for (Class<?> s : getClassHierarchy(sourceType.getObjectType())) {
			for (Class<?> t : targetCandidates) {
				List<GenericConverter> list = this.converters.get(new ConvertiblePair(s, t));
				if (list == null) continue;
				for (GenericConverter converter : list) {
					// A converter that is not conditional is taken at once; a conditional one may
					// decline, and the search then tries the next converter in the same list.
					if (!(converter instanceof ConditionalGenericConverter)
							|| ((ConditionalGenericConverter) converter).matches(sourceType, targetType)) {
						found = converter;
						// The labelled break leaves all loops at the first accepted converter.
						break search;
					}
				}
			}
		}
		// Misses are cached as NO_MATCH, so a repeated failing lookup skips the walk.
		this.cache.put(key, found == null ? NO_MATCH : found);
		return found;
	}

	/**
	 * The class, its superclasses and interfaces breadth first, then Object; for arrays the same walk
	 * over the component type, then Object[] and Object.
	 */
	private static List<Class<?>> getClassHierarchy(Class<?> type) {
		List<Class<?>> hierarchy = new ArrayList<Class<?>>();
		boolean array = type.isArray();
		hierarchy.add(type);
		// The list grows while it is walked, which gives breadth-first order without a separate
		// queue; for ArrayList the result is ArrayList, AbstractList, List, RandomAccess,
		// Cloneable, Serializable, AbstractCollection, Collection, Iterable, Object.
		for (int i = 0; i < hierarchy.size(); i++) {
			// For arrays the list holds array classes, so the walk reads their component type and
			// adds array classes of its supertypes, e.g. CharSequence[] for String[].
			Class<?> candidate = (array ? hierarchy.get(i).getComponentType() : hierarchy.get(i));
			Class<?> superclass = candidate.getSuperclass();
			// Object is skipped here and added at the end, so it stays the last and most general
			// candidate; interfaces have no superclass and give null.
			if (superclass != null && superclass != Object.class) {
				addToHierarchy(hierarchy, superclass, array);
			}
			for (Class<?> itf : candidate.getInterfaces()) {
				addToHierarchy(hierarchy, itf, array);
			}
		}
		// Object[] is added only for arrays, just before Object.
		if (array) addToHierarchy(hierarchy, Object.class, true);
		addToHierarchy(hierarchy, Object.class, false);
		return hierarchy;
	}

	private static void addToHierarchy(List<Class<?>> hierarchy, Class<?> type, boolean asArray) {
		// A zero-length array instance yields the array class of the given component type.
		if (asArray) type = java.lang.reflect.Array.newInstance(type, 0).getClass();
		// The contains check keeps each class once, as several paths can reach the same interface.
		if (!hierarchy.contains(type)) hierarchy.add(type);
	}

	/**
	 * The two type arguments the class (or a superclass) gives the generic interface.
	 */
	private static Class<?>[] resolveTypeArguments(Class<?> clazz, Class<?> genericInterface) {
		// Walks up superclasses because the interface may be declared on a parent, but only
		// interfaces each class declares directly are examined, not interfaces they extend.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Type type : c.getGenericInterfaces()) {
				if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == genericInterface) {
					Type[] args = ((ParameterizedType) type).getActualTypeArguments();
					Class<?> s = toClass(args[0]);
					Class<?> t = toClass(args[1]);
					// toClass gives null for a type variable, so that declaration is skipped and
					// the search goes on up the chain.
					if (s != null && t != null) return new Class<?>[] { s, t };
				}
			}
		}
		// Reached when no class in the chain declares the interface with two concrete types, such
		// as a raw implementation.
		throw new IllegalArgumentException("Unable to determine source and target types of " + clazz.getName()
				+ "; does the class declare " + genericInterface.getSimpleName() + "<S, T> with concrete types?");
	}

	private static Class<?> toClass(Type type) {
		if (type instanceof Class) return (Class<?>) type;
		// A parameterized argument such as List<String> reduces to its raw class List.
		if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
		return null;
	}

	/**
	 * Wraps a Converter; like a plain converter it only serves its exact target type.
	 */
	private static final class ConverterAdapter implements ConditionalGenericConverter {

		/**
		 * Cast to Object types so it can take any source; the registered pair decides which values
		 * reach it.
		 */
		private final Converter<Object, Object> converter;

		private final ConvertiblePair pair;

		@SuppressWarnings("unchecked")
		ConverterAdapter(Converter<?, ?> converter, Class<?> sourceType, Class<?> targetType) {
			this.converter = (Converter<Object, Object>) converter;
			this.pair = new ConvertiblePair(sourceType, targetType);
		}

		public Set<ConvertiblePair> getConvertibleTypes() {
			return Collections.singleton(this.pair);
		}

		public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
			// Exact test on the wrapper target: a Converter<String, Number> is found for a target
			// of Integer through Integer's hierarchy but declines it, while it accepts Number and
			// a Converter<String, Integer> accepts int.
			return this.pair.getTargetType() == targetType.getObjectType();
		}

		public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType, Object... args) {
			// Extra args are passed through to the wrapped converter.
			return (source == null ? null : this.converter.convert(source, args));
		}
	}

	/**
	 * Wraps a ConverterFactory; asks it for a converter fixed to the requested target type.
	 */
	private static final class ConverterFactoryAdapter implements GenericConverter {

		private final ConverterFactory<Object, Object> factory;

		private final ConvertiblePair pair;

		@SuppressWarnings("unchecked")
		ConverterFactoryAdapter(ConverterFactory<?, ?> factory, Class<?> sourceType, Class<?> targetType) {
			this.factory = (ConverterFactory<Object, Object>) factory;
			this.pair = new ConvertiblePair(sourceType, targetType);
		}

		public Set<ConvertiblePair> getConvertibleTypes() {
			return Collections.singleton(this.pair);
		}

		@SuppressWarnings("unchecked")
		public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType, Object... args) {
			if (source == null) return null;
			// Not conditional, so it accepts any target reached through the hierarchy; the factory
			// is asked for a converter for the concrete wrapper target, e.g. Integer when a
			// (String, Number) factory serves a request for int.
			return this.factory.getConverter((Class<Object>) targetType.getObjectType()).convert(source, args);
		}
	}
}
