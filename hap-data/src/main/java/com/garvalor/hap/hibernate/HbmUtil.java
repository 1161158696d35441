/*
 * Shared immutable empty alias, order and restriction collections, used to build
 * CriteriaBuilder.NONE.
 */
package com.garvalor.hap.hibernate;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;

public final class HbmUtil {

	private HbmUtil() {
		super();
	}

	/**
	 * Adding to these empty collections throws.
	 */
	public static final Map<String, String> NO_ALIASES = Collections.emptyMap();
	public static final List<Order> NO_ORDERS = Collections.emptyList();
	public static final List<Criterion> NO_RESTRICTIONS = Collections.emptyList();

}
