package com.garvalor.hap.webservice.function;

import com.garvalor.hap.util.BeanUtils;
import com.garvalor.hap.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FuncResult {

	private String msg;

	/**
	 * 空数据key前缀
	 */
	public static final String nullFlag = "_null";

	private int index = 0;

	private Map<String, List> priMData;

	private List<String> priMDataOrder;

	private List<Object> priLData;

	private boolean isForceUCase = false;

	public FuncResult() {
		priMData = new HashMap<String, List>();
		priLData = new ArrayList<Object>();
		priMDataOrder = new ArrayList<String>();
	}

	/**
	 * generate a new instance.
	 * 
	 * @return
	 */
	public static FuncResult getInstance() {
		return new FuncResult();
	}

	/**
	 * build a FuncResult for dataset,call addDataSet(dsName, data)
	 * 
	 * @param dsName
	 *            data set name
	 * @param data
	 *            data set key-value;
	 * @return FuncResult instance
	 */
	public static FuncResult buildDataSet(String dsName, List data) {
		return FuncResult.getInstance().addDataSet(dsName, data);
	}

	/**
	 * 
	 * @param data
	 *            pojo object
	 * @return
	 */
	public FuncResult addObject(Object data) {
		priLData.add(data);
		return this;
	}

	/**
	 * 
	 * @param dsName
	 *            data set name,if is null or empty ,a name with an index suffix is generated
	 * @param data
	 *            data set key-value;
	 * @return FuncResult itself
	 */
	public FuncResult addDataSet(String dsName, List data) {
		// Unnamed datasets get "_null0", "_null1", … from a per-instance counter, so they never
		// overwrite each other. A repeated explicit name replaces the data but is listed twice in
		// the order list.
		if (StringUtils.checkNullOrEmpty(dsName))
			dsName = nullFlag + (index++);
		priMDataOrder.add(dsName);
		priMData.put(dsName, data);
		return this;
	}

	public String getMsg() {
		return msg;
	}

	public FuncResult setMsg(String msg) {
		this.msg = msg;
		return this;
	}

	public List getDataSet(String dsName) {
		return priMData.get(dsName);
	}

	public Set<String> getKeySet() {
		return priMData.keySet();
	}

	/**
	 * Holds datasets in the order they were added; getKeySet has no order.
	 */
	public List<String> getKeyList() {
		return this.priMDataOrder;
	}

	public List<Object> getPriLData() {
		return priLData;
	}

	/**
	 * add value to property
	 * 
	 * @param key
	 *            property name;
	 * @param value
	 *            property value;
	 * @return FuncResult itself
	 */
	public FuncResult addProValue(String key, Object value) {
		Object base = getBaseProData();
		BeanUtils.setProperty(base, key, value);
		return this;
	}

	/**
	 * Properties go onto the first object in priLData. If the list is empty, a HashMap is created
	 * and added first, and later addObject calls land after it.
	 */
	private Object getBaseProData() {
		Object rt = null;
		if (priLData.size() == 0) {
			rt = new HashMap<String, Object>();
			priLData.add(rt);
		} else
			rt = priLData.get(0);
		return rt;
	}

	public FuncResult setForceUCase(boolean isForceUCase) {
		this.isForceUCase = isForceUCase;
		return this;
	}

	public boolean isForceUCase() {
		return this.isForceUCase;
	}

	/**
	 * Null values are skipped. Lists become datasets under their key, and other non-strings are
	 * added as objects. With several strings, the last one iterated becomes the message.
	 */
	public static FuncResult copyMapData(Map<String, Object> data) {
		FuncResult rt = FuncResult.getInstance();
		for (Map.Entry<String, Object> item : data.entrySet()) {
			if (item.getValue() == null)
				continue;
			if (item.getValue() instanceof String) {
				rt.setMsg((String) item.getValue());
			} else if (item.getValue() instanceof List) {
				List l = (List) item.getValue();
				rt.addDataSet(item.getKey(), l);
			} else {
				rt.addObject(item.getValue());
			}
		}
		return rt;
	}
}
