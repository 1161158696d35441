/*
 * Profiles one action call by recording its parameters, return-data counts and database
 * operations. It also records named phases, each an EventsObject holding wall time and JVM memory
 * at its start and end. Every recording method first checks the static loged switch, which all
 * instances and threads share; while it is off they return at once. A phase start method stores a
 * new event under a fixed key, and the matching end method stamps that same object, so the start
 * must come first. toString reads the events back into a multi-line report. getCurActionLog
 * fetches the instance kept in the thread context under ACTION_LOG_FLAG.
 */
package com.garvalor.hap.context.logging;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.util.ConvertUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责记录一个Action的日志对象
 */
public class ActionLogTO {
	
	/*常量定义*/
	public static final String ACTION_LOG_FLAG="_action_log_flag";
	public static final String FLIP_SIZE_FLAG="_f_size";
	/*翻页操作的起始行号*/
	public static final String FLIP_START_FLAG="_f_start";
	/*时间点位置映射*/
	/*-----------------开始----------------------*/
	private static final int TOTAL_FLAG = 0;	
	/**
	 * Together with TOTAL_FLAG these are column indices into each memory row, in the order total,
	 * free, max.
	 */
	private static final int FREE_FLAG = 1;
	private static final int MAX_FLAG = 2;
	
	/**
	 * Row of memory and slot of time written by startEvent and endEvent.
	 */
	private static final int START_FLAG = 0;
	private static final int END_FLAG = 1;
	/*-----------------结束----------------------*/
	
	/*时间记录标记*/
	/*-----------------开始----------------------*/
	private static final String ACTION_EVENT_FLAG = "action";
	/**
	 * Keys of eventOperation, one per phase; starting a phase again replaces its earlier event, so
	 * only the last start is kept.
	 */
	private static final String PARAM_EVENT_FLAG = "param";
	private static final String METHOD_EVENT_FLAG = "method";
	private static final String XML_EVENT_FLAG = "xml";
	private static final String COMPRESS_EVENT_FLAG = "compress";
	private static final String ERROR_EVENT_FLAG = "error";
	/*-----------------结束----------------------*/
	
	/*记录id*/
	private String id;
	
	/*该Action对应数据库id*/
	private long dbId=-1;
	/*actionid*/
	private String actionId;
	/*用户ip*/
	private String ip;
	
	/*记录索引*/
	private int index = -1;
	
	/*运行环境*/
	private Runtime runtime;
	
	/*参数XML数据(截取前200字符)*/
	private String paramXmlData;
	
	/*Action主动数据库操作*/
	private List<EventsObject> dbOperation = new ArrayList<EventsObject>();
	
	/*Action内部方法调用对象*/
	private Map<String,EventsObject> eventOperation=new HashMap<String, EventsObject>();
	
	/*所有的参数*/
	private Map<String, Object> params = new HashMap<String, Object>();
	
	/*返回数据集大小*/
	private Map<String, Object> returnData = new HashMap<String, Object>();
	
	/*return data大小*/
	private int returnDataLength=0;
	
	/*param 数据大小*/
	private int paramDataLength=0;
	
	/*日志是否启用*/
	private static Boolean loged=null;
	/**
	 * Keeps the first size characters, and org must not be null. For example cutValue("abcdef", 3)
	 * gives "abc", while a string no longer than size is returned unchanged.
	 */
	public static String cutValue(String org,int size){
		if(org.length()>size){
			return org.substring(0,size);
		}else return org;		
	}
	

	public static Boolean getLoged() {
		return loged;
	}

	/**
	 * Because loged is static, this switches logging for every instance and thread at once; null
	 * counts as off.
	 */
	public static void setLoged(Boolean loged) {
		ActionLogTO.loged = loged;
	}
	/**
	 * 构造函数
	 */
	public ActionLogTO(String ip,String actionid){
		// The fields below are filled only while logging is on; otherwise the object stays empty.
		if(loged==null)
			loged=ActionLogTO.isLoged();
		if(!loged)
			return;
		this.actionId=actionid;
		this.ip=ip;
		runtime = Runtime.getRuntime();
		// The id joins the action id and creation time in milliseconds, so action id save created
		// at millisecond 5000 gives "save,5000".
		id=this.actionId+","+System.currentTimeMillis();
	}
	
	/**
	 * 判断log是否启用
	 */
	public static boolean isLoged(){
		// An unset switch counts as off.
		if(loged==null)return false;
		return loged;
	}
	/**
	 * 获取日志对象
	 */
	public static ActionLogTO getCurActionLog() {
		// Returns null while logging is off, whatever the thread context holds.
		if(!isLoged()){return null;}
		return (ActionLogTO) AppContext.getThreadContext(ACTION_LOG_FLAG);
	}
	
	/**
	 * 添加参数
	 */
	public void addParam(String key,Object value){
		if(!isLoged()){return;}
		params.put(key, value);
	}
	
	/**
	 * 添加返回参数
	 */
	public void addReturnDate(String key,Object value){
		if(!isLoged()){return;}
		returnData.put(key, value);		
	}
	
	/**
	 * 获取一个数据库操作，并记录事件点
	 */
	public EventsObject getDbEventObj(String type,String eventObject){
		if(!isLoged()){return null;}
		// The event starts timing immediately; the caller is left to end it and may set its size.
		EventsObject t=new EventsObject();
		t.setEventObject(eventObject);
		t.setType(type);
		t.startEvent();
		/*记录当前index位置*/
		dbOperation.add(t);
		// index keeps pointing at the newest entry: after two calls it is 1, so getCurDbEventObj
		// returns the second event.
		index++;
		return t;
	}
	
	public List<EventsObject> getDbOperation() {
		return dbOperation;
	}

	/**
	 * 获取当前操作对象
	 * 
	 * @return 当前操作对象，无数据库操作时返回null
	 */
	public EventsObject getCurDbEventObj() {
		// This method does not check the logging switch; -1 means no operation has been added.
		if (index > -1) {
			return dbOperation.get(index);
		}
		return null;
	}
	
	/**
	 * action开始事件记录
	 */
	public void actionStartEvent(){
		if(!isLoged()){return;}
		EventsObject t=new EventsObject();		
		t.startEvent();
		eventOperation.put(ACTION_EVENT_FLAG, t);
	}
	
	/**
	 * action参数处理开始
	 */
	public void actionParamStartEvent(){
		if(!isLoged()){return;}
		EventsObject t=new EventsObject();
		t.startEvent();
		eventOperation.put(PARAM_EVENT_FLAG, t);
	}
	
	/**
	 * action参数处理结束
	 */	
	public void actionParamEndEvent(){
		if(!isLoged()){return;}
		EventsObject t=eventOperation.get(PARAM_EVENT_FLAG);
		// Ends the event that actionParamStartEvent stored, so that call must have run on this
		// instance first.
		t.endEvent();
	}
	
	/**
	 * action方法开始调用记录
	 */	
	public void actionMethodStartEvent(){
		if(!isLoged()){return;}
		EventsObject t=new EventsObject();
		t.startEvent();
		eventOperation.put(METHOD_EVENT_FLAG, t);
	}
	
	/**
	 * action方法调用结束记录
	 */	
	public void actionMethodEndEvent(){
		if(!isLoged()){return;}
		EventsObject t=eventOperation.get(METHOD_EVENT_FLAG);
		t.endEvent();
	}
	
	/**
	 * action返回xml转换记录
	 */	
	public void actionXmlStartEvent(){
		if(!isLoged()){return;}
		EventsObject t=new EventsObject();
		t.startEvent();
		eventOperation.put(XML_EVENT_FLAG, t);
	}
	
	/**
	 * action返回xml转换结束
	 */
	public void actionXmlEndEvent(){
		if(!isLoged()){return;}
		EventsObject t=eventOperation.get(XML_EVENT_FLAG);
		t.endEvent();	
	}	
	
	/**
	 * 结果压缩开始
	 */
	public void actionCompressStartEvent(){
		if(!isLoged()){return;}
		EventsObject t=new EventsObject();
		t.startEvent();
		eventOperation.put(COMPRESS_EVENT_FLAG, t);		
	}
	
	/**
	 * 结果压缩结束
	 */
	public void actionCompressEndEvent(){
		if(!isLoged()){return;}
		EventsObject t=eventOperation.get(COMPRESS_EVENT_FLAG);
		t.endEvent();		
	}
	
	/**
	 * action结束记录
	 */
	public void actionEndEvent(){
		if(!isLoged()){return;}
		EventsObject t=eventOperation.get(ACTION_EVENT_FLAG);
		t.endEvent();		
	}	
	/**
	 * 记录错误事件
	 */
	public void actionErrorEvent(String msg){
		if(!isLoged()){return;}
		// The error event is started but never ended, so its diffs stay null; a later error
		// replaces the stored message.
		EventsObject t=new EventsObject();
		t.startEvent();
		t.setEventObject(msg);
		eventOperation.put(ERROR_EVENT_FLAG, t);
		isError=true;
	}	
		
	/**
	 * Empties the db operations, events and parameters, drops action id and ip, and stores null
	 * under ACTION_LOG_FLAG in the thread context.
	 */
	public void clear(){
		dbOperation.clear();
		eventOperation.clear();
		params.clear();
		actionId=null;
		ip=null;
		AppContext.putThreadContext(ACTION_LOG_FLAG, null);
	}
	
	public String getActionId(){
		return actionId;
	}
	
	public String getId(){
		return id;
	}
	
	public String getIp(){
		return ip;
	}
	
	/**
	 * 事件记录
	 */
	public class EventsObject{
		/*操作类型*/
		private String type;
		/*对象信息*/
		private String eventObject;
		/*memory记录数组*/
		private Long[][] memory = new Long[2][3];
		
		/**
		 * time holds epoch milliseconds at START_FLAG and END_FLAG, and memory is a two-by-three
		 * grid of rows start and end and columns total, free and max. A slot stays null until its
		 * side is recorded, which is how the diff getters recognise an unfinished event.
		 */
		private Long[] time = new Long[2];
		
		/*记录条数*/
		private Integer size;

		public String getEventObject() {
			return eventObject;
		}

		public void setEventObject(String eventObject) {
			this.eventObject = eventObject;
		}
		/**
		 * 记录开始事件
		 */
		public void startEvent() {
			// Reads the enclosing object's runtime, which is set only when that object was built
			// while logging was on.
			time[START_FLAG] = System.currentTimeMillis();

			memory[START_FLAG][TOTAL_FLAG] = runtime.totalMemory();
			memory[START_FLAG][FREE_FLAG] = runtime.freeMemory();
			memory[START_FLAG][MAX_FLAG] = runtime.maxMemory();

		}

		/**
		 *  记录结束事件
		 */
		public void endEvent() {
			time[END_FLAG] = System.currentTimeMillis();

			memory[END_FLAG][TOTAL_FLAG] = runtime.totalMemory();
			memory[END_FLAG][FREE_FLAG] = runtime.freeMemory();
			memory[END_FLAG][MAX_FLAG] = runtime.maxMemory();
		}

		/**
		 * 返回总使用内存差数
		 */
		public Long getDiffTm() {
			// Positive when the heap grew: a start total of 256000000 and an end total of
			// 300000000 give 44000000 bytes. Returns null if either side is unset.
			if (memory[START_FLAG][TOTAL_FLAG] != null
					&& memory[END_FLAG][TOTAL_FLAG] != null) {
				return memory[END_FLAG][TOTAL_FLAG]
						- memory[START_FLAG][TOTAL_FLAG];
			}
			return null;

		}

		/**
		 * 获取时间差数
		 */
		public Long getDiffTime() {
			// Elapsed milliseconds: a start of 1000 and an end of 1250 give 250.
			if (time[START_FLAG] != null && time[END_FLAG] != null) {
				return time[END_FLAG] - time[START_FLAG];
			}
			return null;

		}

		/**
		 * 返回空闲内存差数
		 */
		public Long getDiffFm() {
			// A negative result means free memory shrank during the event.
			if (memory[START_FLAG][FREE_FLAG] != null
					&& memory[END_FLAG][FREE_FLAG] != null) {
				return memory[END_FLAG][FREE_FLAG]
						- memory[START_FLAG][FREE_FLAG];
			}
			return null;

		}

		/**
		 * 返回最大内存差数
		 */
		public Long getDiffMm() {
			if (memory[START_FLAG][MAX_FLAG] != null
					&& memory[END_FLAG][MAX_FLAG] != null) {
				return memory[END_FLAG][MAX_FLAG]
						- memory[START_FLAG][MAX_FLAG];
			}
			return null;

		}

		/**
		 * 获取开始事件点总内存数
		 */
		public Long getStartTm() {
			// The row itself always exists, so null comes back only because the slot is unset
			// before startEvent.
			if (memory[START_FLAG] != null) {
				return memory[START_FLAG][TOTAL_FLAG];
			}
			return null;

		}

		/**
		 * 获取开始事件点空闲内存数
		 */
		public Long getStartFm() {
			if (memory[START_FLAG] != null) {
				return memory[START_FLAG][FREE_FLAG];
			}
			return null;
		}

		/**
		 * 获取开始事件点最大内存数
		 */
		public Long getStartMm() {
			if (memory[START_FLAG] != null) {
				return memory[START_FLAG][MAX_FLAG];
			}
			return null;

		}

		/**
		 * 获取结束点事件总内存数
		 */
		public Long getEndTm() {
			if (memory[END_FLAG] != null) {
				return memory[END_FLAG][TOTAL_FLAG];
			}
			return null;

		}

		/**
		 * 获取结束点事件空闲内存数
		 */
		public Long getEndFm() {
			if (memory[END_FLAG] != null) {
				return memory[END_FLAG][FREE_FLAG];
			}
			return null;

		}

		/**
		 * 获取结束点事件最大内存数
		 */
		public Long getEndMm() {
			if (memory[END_FLAG] != null) {
				return memory[END_FLAG][MAX_FLAG];
			}
			return null;

		}

		/**
		 * 获取开始事件时间
		 */
		public Long getStartTime() {
			return time[START_FLAG];

		}

		/**
		 * 获取结束事件时间
		 */
		public Long getEndTime() {
			return time[END_FLAG];
		}

		/**
		 * 设置操作类型
		 */
		public void setType(String type) {
			this.type = type;
		}

		/**
		 * 获取操作类型
		 */
		public String getType() {
			return type;
		}

		
		/**
		 * Set by callers on database events; toString flags sizes above 100.
		 */
		public void setSize(Integer size) {
			this.size = size;
		}

		public Integer getSize() {
			return size;
		}

	}
	
	/*摘要对象 相关操作函数*/
	/*-----------------开始----------------------*/
	/**
	 * 获取Action操作记录点
	 */
	public EventsObject getActionEvent(){
		return eventOperation.get(ACTION_EVENT_FLAG);
	}
	
	/**
	 * 获取Action参数操作记录点
	 */
	public EventsObject getParamEvent(){
		return eventOperation.get(PARAM_EVENT_FLAG);
	}
	
	/**
	 * 获取Action方法操作记录点
	 */
	public EventsObject getMethodEvent(){
		return eventOperation.get(METHOD_EVENT_FLAG);
	}	
	
	/**
	 * 获取Xml记录点
	 */
	public EventsObject getXmlEvent(){
		return eventOperation.get(XML_EVENT_FLAG);
	}	
	
	/**
	 * 获取压缩操作记录点
	 */
	public EventsObject getCompressEvent(){
		return eventOperation.get(COMPRESS_EVENT_FLAG);
	}
	
	/**
	 * 获取错误记录点
	 */
	public EventsObject getErrorEvent(){
		return eventOperation.get(ERROR_EVENT_FLAG);		
	}
	
	/**
	 * 获取参数
	 */
	public Map<String, Object> getParams() {
		return params;
	}
	
	/**
	 * 返回xml序列化对象
	 */
	public String toXml() {
		// Writes only ip and actionId as attributes of an empty action element; StringBuffer
		// prints a null field as the text null.
		if (!isLoged()) {
			return "actionlogObj log no start!";
		}

		StringBuffer rt = new StringBuffer();
		rt.append("<action ").append("ip=\"").append(ip).append("\" id=\"").append(actionId).append("\">");
		rt.append("</action>");
		return rt.toString();
	}
		
	/**
	 * Expects the action, param and compress events to be recorded, and also the method and xml
	 * events when no error was recorded, because it reads all of them directly.
	 */
	public String toString() {
		if (!isLoged()) {
			return "actionlogObj log no start!";
		}
		
		StringBuffer rt = new StringBuffer();
		rt.append(id).append("==> ip:").append(ip).append(",id:").append(id).append("\n");
		rt.append(id).append("===>start event time:").append(
				new Date(getActionEvent().getStartTime())).append(
				",start memory:(tm:").append(getActionEvent().getStartTm())
				.append(",fm:").append(getActionEvent().getStartFm()).append(
						"mm:").append(getActionEvent().getStartMm()).append(
						")\n");
		rt.append(id).append("===>param event (");
		// Parameters appear in HashMap iteration order, which need not match the order of addParam
		// calls.
		for (Map.Entry<String, Object> item : params.entrySet()) {
			rt.append(item.getKey()).append("=").append(item.getValue()).append(
					" , ");
		}
		rt.append(") use time:").append(getParamEvent().getDiffTime()).append(
				"ms . memory diff(tm:").append(getParamEvent().getDiffTm())
				.append(",fm:").append(getParamEvent().getDiffFm()).append(
						",mm:").append(getParamEvent().getDiffMm()).append(")\n");
		rt.append(id).append("===>method event start.\n");

		for (int i = 0; i < dbOperation.size(); i++) {
			EventsObject item = dbOperation.get(i);
			rt.append(id).append("====>[").append(i).append("]");
			/*回写数据类型则显示*/
			if (item.getSize()!=null) {
				rt.append(" ,").append(" size:").append(item.getSize());
				if(item.getSize()>100){
					rt.append(", warning ! [big size]");
				}
			}
			
			// An operation that was never ended prints "oper not end." in place of its timing.
			if (item.getEndTime()!=null) {
				rt.append(" oper end. user time:").append(item.getDiffTime())
						.append("ms.diff memory(tm:").append(item.getDiffTm())
						.append(",fm:").append(item.getDiffFm()).append(",mm:")
						.append(item.getDiffMm()).append(")");
			} else {
				rt.append(" oper not end. ");
			}
			rt.append(item.getType()).append(" : ");
			rt.append(item.getEventObject());
			rt.append("\n");
		}
		/*记录错误识别*/
		if(getErrorEvent()!=null){			
			// A recorded error replaces the method, xml and return-data lines with its message.
			rt.append(id).append("===>!!!!error:").append(getErrorEvent().getEventObject()).append("\n");			
		}else{
		
			rt.append(id).append("===>method event end.use time:").append(
					getMethodEvent().getDiffTime()).append("ms.diff memory(tm:")
					.append(getMethodEvent().getDiffTm()).append(",fm:")
					.append(getMethodEvent().getDiffFm()).append(",mm:")
					.append(getMethodEvent().getDiffMm()).append(")\n");
			rt.append(id).append("===>xml event end.use time:").append(
					getXmlEvent().getDiffTime()).append("ms.diff memory(tm:")
					.append(getXmlEvent().getDiffTm()).append(",fm:").append(
							getXmlEvent().getDiffFm()).append(",mm:").append(
							getXmlEvent().getDiffMm()).append(")\n");

			/*写出返回结果集大小*/
			Integer t =null;
			for (Map.Entry<String, Object> item : returnData.entrySet()) {			
				// Values that convert to null count as 0; a count above 30 gets "is big.", so 45
				// prints "45 is big." while 12 prints "12".
				t=ConvertUtils.toInteger(item.getValue());
				if(t==null)
					t=0;
				rt.append(id).append("====>dataset,size:").append(item.getKey()).append(" : ").append(
					(t>30)?(t+" is big."):t).append("\n");
			}
		}
		
		rt.append(id).append("===>compress event end.use time:").append(
				getCompressEvent().getDiffTime()).append("ms.diff memory(tm:")
				.append(getCompressEvent().getDiffTm()).append(",fm:").append(
						getCompressEvent().getDiffFm()).append(",mm:").append(
						getCompressEvent().getDiffMm()).append(")\n");
		// The closing line gives the action's absolute end memory as well as its differences.
		rt.append(id).append("==>action event end.use time:").append(
				getActionEvent().getDiffTime()).append("ms.").append(
				" memory(tm:").append(getActionEvent().getEndTm()).append(
				",fm:").append(getActionEvent().getEndFm()).append(",mm:")
				.append(getActionEvent().getEndMm()).append(")")
				.append(" diff memory(tm:").append(getActionEvent().getDiffTm())
				.append(",fm:").append(getActionEvent().getDiffFm()).append(
						",mm:").append(getActionEvent().getDiffMm()).append(
						")\n");		
		return rt.toString();
	}

	/*-----------------结束----------------------*/
	public boolean isError() {
		return isError;
	}	
	/**
	 * Becomes true once actionErrorEvent runs, and nothing in this class sets it back to false.
	 */
	private boolean isError=false;

	/**
	 * 
	 * 描述 : 获取returnData
	 * 
	 * @return returnData
	 */
	public Map<String, Object> getReturnData() {
		return returnData;
	}


	public int getReturnDataLength() {
		return returnDataLength;
	}


	public void setReturnDataLength(int returnDataLength) {
		this.returnDataLength = returnDataLength;
	}


	public int getParamDataLength() {
		return paramDataLength;
	}


	public void setParamDataLength(int paramDataLength) {
		this.paramDataLength = paramDataLength;
	}


	public String getParamXmlData() {
		return paramXmlData;
	}


	public void setParamXmlData(String paramXmlData) {
		// Keeps at most the first 200 characters; the argument must not be null because cutValue
		// reads its length.
		this.paramXmlData = cutValue(paramXmlData, 200);
	}


	public long getDbId() {
		return dbId;
	}


	/**
	 * Holds -1 until this setter is called.
	 */
	public void setDbId(long dbId) {
		this.dbId = dbId;
	}	
}
