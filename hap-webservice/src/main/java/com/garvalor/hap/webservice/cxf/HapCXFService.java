/*
 * Serves every web-service call through doServices. It decompresses the XML payload, checks the
 * license for the action, resolves the mapped bean and method from the function-mapping
 * configuration, builds the arguments from the XML, runs the configured filters around the call
 * and returns the result XML, compressed when the request was. Requests are routed by session
 * state through logout, check-login, login, auto-login and timeout paths, and after an auto-login
 * the original action is replayed by a recursive call. The per-thread Compressed flag is set while
 * decompressing and read by Compress, so decompression must run first on the same thread. The user
 * object and session are published to the thread context for the called service and cleared in a
 * finally block.
 */
package com.garvalor.hap.webservice.cxf;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.LcContext;
import com.garvalor.hap.context.loader.business.support.LcException;
import com.garvalor.hap.context.logging.ActionLogTO;
import com.garvalor.hap.context.util.JndiUtils;
import com.garvalor.hap.core.convert.support.ConversionUtils;
import com.garvalor.hap.core.exception.FrameworkException;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.cxf.CXFService;
import com.garvalor.hap.util.ClassUtils;
import com.garvalor.hap.util.StringUtils;
import com.garvalor.hap.util.ZipUtil;
import com.garvalor.hap.webservice.cxf.logging.CxfWsLogService;
import com.garvalor.hap.webservice.exception.WebServiceException;
import com.garvalor.hap.webservice.function.FuncMappingConfig;
import com.garvalor.hap.webservice.function.FuncMappingsParser;
import com.garvalor.hap.webservice.function.FuncResult;
import com.garvalor.hap.webservice.util.WebServiceUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Published as the CXF endpoint for CXFService; one instance keeps the Spring context and the
 * lazily loaded log service across calls.
 */
@WebService(endpointInterface = "com.garvalor.hap.cxf.CXFService")
public class HapCXFService implements CXFService, ApplicationContextAware {
	private static Logger logger = HapAppLogFactory.getLogger(HapCXFService.class);
	/**
	 * Filled by the container, or by initializeContext; doServices takes the servlet request from
	 * its message context.
	 */
	@Resource
	private WebServiceContext wsContext;
	private CxfWsLogService logService;
	/**
	 * Set to true after the first lookup even when it fails, so a missing log service is looked up
	 * only once and getLogService then keeps returning null.
	 */
	private boolean loadedLogService = false; 
	/**
	 * Per-thread because each request is handled on its own thread: true when the request arrived
	 * zipped, false when it was plain or empty, and Compress answers in the same form.
	 */
	private static final ThreadLocal<Boolean> Compressed = new ThreadLocal<Boolean>();
	public static final String ACTIONID_THREAD_FLAG = "_actionid_flag";
	
	/**
	 * Stays null unless Spring calls setApplicationContext, in which case getBean returns null for
	 * the spring type.
	 */
	private ApplicationContext springCtx = null; 
	
	/**
	 * 验证License
	 * @param action
	 * @throws WebServiceException
	 */
	private void verification(String action) throws WebServiceException {
		try {
			// A license failure is turned into a WebServiceException, whose XML doServices returns
			// compressed.
			LcContext.checkLc(action);
		} catch (LcException e) {
			throw WebServiceException.licenseError(e.getErrorMsg(), e);
		}
	}
	
	/**
	 * 获取功能点的过滤器
	 * @param action
	 * @return
	 * @throws InfrastructureException 
	 */
	private List<WebFuncFilter> getfilter(String action) throws InfrastructureException  {
		// Returns null when no filters are configured. A filter bean that fails to load, or is not
		// found, is logged and skipped, so the remaining filters still run.
		List<FuncMappingsParser.FuncFilter> ffs = FuncMappingsParser.getFuncFilter(action);
		if(ffs==null || ffs.size()==0)
			return null;
		
		List<WebFuncFilter> wffs = new ArrayList<WebFuncFilter>();
		for(FuncMappingsParser.FuncFilter ff : ffs) {
			try {
				// A null bean, from an unknown type or a spring type with no context, is made into
				// an exception so it is logged and skipped like any other failure.
				WebFuncFilter wff = (WebFuncFilter)getBean(ff.getFilterType(), ff.getFilter());
				if (wff == null)
					throw new InfrastructureException("找不到" + ff.getFilter());
				wffs.add(wff);
			} catch (Throwable e){
				logger.warn("error in get bean ["+ff.getFilterType()+","+ff.getFilter()+"]", e);
			}
		}
		return wffs;
	}
	
	/**
	 * Filters run in configuration order and are resolved again on each call, so class-type
	 * filters get new instances for before and after; data is null when no parameter map was
	 * built.
	 */
	private void beforeDoServices(String action,Map data) throws InfrastructureException  {
		List<WebFuncFilter> filters = getfilter(action);
		if(filters!=null)
			for(WebFuncFilter filter : filters){
				filter.before(data);  
			}
	}
	
	/**
	 * Reached only when the invoked method returned normally, since an exception skips straight to
	 * the catch blocks in doServices.
	 */
	private void afterDoServices(String action,Map data) throws InfrastructureException  {
		List<WebFuncFilter> filters = getfilter(action);
		if(filters!=null)
			for(WebFuncFilter filter : filters){
				filter.after(data);  
			}
	}
	
	/**
	 * The type is matched case-insensitively; class type calls the no-argument constructor on
	 * every call, and any other type returns null.
	 */
	private Object getBean(String type,String bean) throws InfrastructureException {
		Object exObject = null;
		if ("jndi".equalsIgnoreCase(type)) {
			exObject = JndiUtils.findWithJndi(bean);
		} else if ("class".equalsIgnoreCase(type)) {
			try {
				exObject = ClassUtils.resolveClassName(bean).newInstance();
			} catch (InstantiationException e) {
				throw new InfrastructureException("找不到" + bean, e);
			} catch (IllegalAccessException e) {
				throw new InfrastructureException("找不到" + bean, e);
			}
		} else if ("spring".equalsIgnoreCase(type)) {
			if(springCtx!=null){
				exObject = springCtx.getBean(bean);
			}
		}
		return exObject;
	}

	/**
	 * cxf入口方法
	 */
	public String doServices(String action,String session_id, String UCdata) {
		String rt = "";
		String data = "";
		String threadName = Thread.currentThread().getName();
		// The outer try exists for its finally block, which resets the thread context and thread
		// name even on the early returns below.
		try {
			try {
				// Decompressing first sets the Compressed flag, so even a license error reply is
				// compressed like the request.
				data = UnCompressData(UCdata);
				verification(action);
			} catch (WebServiceException we) {
				return Compress(we.getXml());
			}
			boolean doLogin = false;
			boolean clearSession = false;
			boolean afterLogin = false;
			String oldActionid = null;
			Map<String, Object> webparam = null;
			Element root = null;
			MessageContext mc = wsContext.getMessageContext();
			HttpServletRequest request = (HttpServletRequest) mc.get(MessageContext.SERVLET_REQUEST);
			// getSession(false) never creates a session; null here drives the login, auto-login
			// and timeout branches below.
			HttpSession session = request.getSession(false);
			String ip = request.getRemoteAddr();
			// For action "login" this gives "[login]", used as log id and thread name.
			String actionthid = new StringBuffer("[").append(action).append("]").toString();
			ActionLogTO alog = new ActionLogTO(ip,actionthid);
			AppContext.putThreadContext("_action_log_flag", alog);
			alog.actionStartEvent();
			// 处理登出请求
			if (FuncMappingsParser.isLogOutAction(action) && session != null) {
				session.invalidate();
				return Compress(WebServiceUtils.returnDataToXmlString(FuncResult.getInstance()));
			}
			// 是否认证
			if (FuncMappingsParser.isCheckLogInAction(action)) {
				if (session != null) {
					return Compress(WebServiceUtils.returnDataToXmlString(FuncResult.getInstance()));
				} else {
					if (FuncMappingsParser.isAutoLogin()) {
						action = FuncMappingsParser.getLoginActionId();
					} else {
						return Compress(new WebServiceException("检查是否已登录不通过").getXml());
					}
				}
			}
			// From here any failure becomes an error XML reply instead of propagating to CXF.
			try {
				alog.actionParamStartEvent();
				// 验证会话
				if (FuncMappingsParser.isExcludeAction(action)) {
					// 不受session限制
					if (logger.isDebugEnabled())
						logger.debug("排除权限控制.");
				} else {
					// 是否存在会话
					if (FuncMappingsParser.isLogInAction(action) || (session == null && FuncMappingsParser.isAutoLogin())) {
						if (logger.isDebugEnabled())
							logger.debug("处理登录方法");
						// The requested action is kept in oldActionid so it can be replayed once
						// the login succeeds.
						if (session == null && FuncMappingsParser.isAutoLogin()) {
							oldActionid = action;
							action = FuncMappingsParser.getLoginActionId();
						}
						doLogin = true;
					} else {
						if(session == null)
							throw new WebServiceException("会话超时");
						// The session's user object is published to the thread context for the
						// called service. It is cleared again in the finally block.
						CXFSessionManager.setCurUO((Serializable)session.getAttribute(CXFSessionManager.userKey));
					}
				}
				// ============处理action等值=====================================================
				if (StringUtils.checkNullOrEmpty(action))
					throw new WebServiceException("不能处理空ACTION");
				FuncMappingConfig actionObject = FuncMappingsParser.getFuncMappingConfig(action);
				if (actionObject == null)
					throw new WebServiceException("[" + action + "]没有找到对应的方法");
				String ltype = actionObject.getLoadType();//the way to load the bean: jndi, class or spring.
				if (logger.isDebugEnabled())
					logger.debug("解压完的参数是:{}", data);
				// ============获得实现类处理对象和待执行方法=====================================
				Object exObject = getBean(ltype, actionObject.getBeanId());
				Class<?> type = null;
				// 获取类
				if (StringUtils.checkNullOrEmpty(actionObject.getInterfaceFullName())) {
					if(exObject != null)
						type = exObject.getClass();
					else
						type = Class.forName(actionObject.getInterfaceFullName());
				} else {
					// Loaded with the context class loader without initializing the class, since
					// only its methods are looked up.
					type = Class.forName(actionObject.getInterfaceFullName(), false, Thread.currentThread().getContextClassLoader());
				}
				if (type == null)
					throw new WebServiceException("在对应上下文或JNDI中或接口找不到对应的类");
				Method method = null;
				// No names means the whole XML string goes to a one-String method, a single
				// "_NoParam" means a no-argument method, and otherwise each name maps to one
				// argument.
				String[] names = actionObject.getNames();
				Object[] methodParm = new Object[0];
				if (names.length > 0) {
					// 有配置的，额外参数
					if (names.length == 1 && "_NoParam".equals(names[0])) {
						// 仅有一个_NoParam不带参数的方法
						method = type.getMethod(actionObject.getBeanMethod());
					} else {
						// 处理对象方法轨迹
						Class<?>[] classes = actionObject.getTypes();
						Class<?>[] subclasses = actionObject.getTmptypes();
						// The XML is parsed only on this branch, so webparam stays null in the
						// other two.
						root = WebServiceUtils.getRootElement(data);
						webparam = WebServiceUtils.findParmsFromXml(root);
						// Caches each parsed dataset by name so several parameters reading the
						// same dataset parse it once.
						Map<String, List[]> tmpDsPool = new HashMap<String, List[]>();
						// When no method matches these types, methodParm stays empty, so the
						// fallback below looks for a no-argument method of that name.
						method = WebServiceUtils.getClassMethod(type, actionObject.getBeanMethod(), classes);
						if (method != null) {
							// 按照Method进行转换参数类型
							classes = method.getParameterTypes();
							methodParm = new Object[names.length];
							for (int i = 0; i < names.length; i++) {
								String parmName = names[i];
								//看看是不是内部参数
								if ("_RootStr".equals(parmName)) {
									methodParm[i] = data;
								} else if ("_RootEle".equals(parmName)) {
									methodParm[i] = root;
								} else if ("_RootMap".equals(parmName)) {
									methodParm[i] = webparam;
								} else {
									// 看看是不是DS
									Matcher m = Pattern.compile("ds\\[([\\w]*)\\](\\w*)").matcher(parmName);
									if (m.find()) {
										String lt = m.group(2);
										String dsName = m.group(1);
										List[] tmpDs = tmpDsPool.get(dsName);
										if (tmpDs == null) {
											// 没有才找
											tmpDs = WebServiceUtils.findDataSetObjectInXml(root, m.group(1), subclasses[i]);
											tmpDsPool.put(dsName, tmpDs);
										}
										// 集合模式匹配
										if ("af".equals(lt)) {
											// 原有的;
											methodParm[i] = tmpDs;
										} else if ("a".equals(lt)) {
											// Suffixes a, u, us and d pass copyDsDataWithFlag with
											// ADD, UPDATE, UPDATESIMPLE and DELETE; af passes the
											// whole array.
											methodParm[i] = WebServiceUtils.copyDsDataWithFlag(tmpDs, "ADD");
										} else if ("u".equals(lt)) {
											methodParm[i] = WebServiceUtils.copyDsDataWithFlag(tmpDs, "UPDATE");
										} else if ("us".equals(lt)) {
											methodParm[i] = WebServiceUtils.copyDsDataWithFlag(tmpDs, "UPDATESIMPLE");
										} else if ("d".equals(lt)) {
											methodParm[i] = WebServiceUtils.copyDsDataWithFlag(tmpDs, "DELETE");
										} else {
											// 除外其他情况；
											methodParm[i] = tmpDs[0];
										}
									} else {
										// 不然就是额外参数（可能为结果集LIST）
										Object parmValue = webparam.get(parmName);
										// A parameter absent from the XML leaves null in its
										// argument slot; present ones are converted to the
										// method's declared type.
										if (parmValue != null)
											methodParm[i] = ConversionUtils.convert(parmValue, classes[i]);
									}
								}
							}
						}
					}
				} else {
					// 没得配置的，默认传入XML全文
					method = type.getMethod(actionObject.getBeanMethod(), String.class);
					methodParm = new Object[] { data };
				}
				alog.actionParamEndEvent();
				// This fallback takes the first public method with the configured name that takes as
				// many parameters as were built.
				if (method == null) {
					// 按照名称重新取Method
					Method[] methods = type.getMethods();
					for (int i = 0; i < methods.length; i++) {
						method = methods[i];
						if (method.getName().equals(actionObject.getBeanMethod()) && method.getParameterTypes().length == methodParm.length)
							break;
						method = null;
					}
				}
				if (method == null)
					throw new WebServiceException("找不到对应的方法。请查看对应功能点配置文件。");
				alog.actionMethodStartEvent();
				// ============执行=================================================================
				if (doLogin) {
					// A login always discards any old session and creates a new one, storing the
					// client IP under ipKey.
					clearSession = false;
					if (session != null) {
						session.invalidate();
						session = null;
					}
					session = request.getSession(true);
					session.setAttribute(CXFSessionManager.ipKey, ip);
				}
				// Published even when null, as for an excluded action without a session.
				CXFSessionManager.setSession(session);
				alog.setParamDataLength(data.length());
				alog.setParamXmlData(data);
				if (method != null) {
					// Renamed so thread dumps and logs show the action; the old name is restored
					// in the finally block.
					Thread.currentThread().setName(actionthid);
					Object tmpData = null;
					if(getLogService() != null) {
						getLogService().logHead(alog);
					}
					// Static methods need no bean, so exObject may be null here; instance methods
					// fail without one.
					if (Modifier.isStatic(method.getModifiers())) {
						beforeDoServices(action,webparam);
						// Exceptions thrown by the target arrive wrapped by reflection and are
						// handled by the Throwable branch.
						tmpData = method.invoke(null, methodParm);
						afterDoServices(action,webparam);
					} else {
						if (exObject == null)
							throw new WebServiceException("非静态方法，并找不到对应实例。不能执行。");
						beforeDoServices(action,webparam);
						tmpData = method.invoke(exObject, methodParm);
						afterDoServices(action,webparam);
					}
					// ============处理数据===========================================================
					if (doLogin && FuncMappingsParser.isAutoLogin()) {
						afterLogin = true;
					}
					alog.actionXmlStartEvent();
					if ("void".equals(method.getReturnType().getName())) {
						rt = WebServiceUtils.buildRtDataStr(true, "方法运行成功", null, null, true);
					} else {
						rt = WebServiceUtils.returnDataToXmlString(tmpData);
						// Records each dataset's row count in the action log, counting a null
						// dataset as 0.
						if(tmpData instanceof FuncResult) {
							FuncResult tmpDs = (FuncResult) tmpData;
							Set<String> keys = tmpDs.getKeySet();
							for(String key : keys) {
								List tmpDsDetail = tmpDs.getDataSet(key);
								alog.addReturnDate(key, tmpDsDetail==null?0:tmpDsDetail.size());
							}
						}
						tmpData = null;
					}
					alog.actionXmlEndEvent();
				}
				alog.actionMethodEndEvent();
			} catch (WebServiceException e) {
				// With auto-login the action here may already be the login action id rather than
				// the one requested.
				e.setActionid(action);
				rt = e.getXml();
				logger.error("方法号{}异常:", actionthid, e);
				// A failure during a login request discards the session that request created (see
				// below).
				clearSession = doLogin;
				alog.actionErrorEvent(e.getString());
				e.printStackTrace();
			} catch (Throwable e) {
				// Any other failure is wrapped so the client still gets the same error XML format.
				WebServiceException we = new WebServiceException(e);
				we.setActionid(action);
				rt = we.getXml();
				logger.error("方法号{}异常:", actionthid, e);
				clearSession = doLogin;
				alog.actionErrorEvent(we.getString());
				e.printStackTrace();
			}
			// Only a failed login sets clearSession, so a normal request never loses its session
			// here.
			if (clearSession && session != null)
				session.invalidate();
			if (logger.isDebugEnabled())
				logger.debug("返回之前的结果:{}",rt);
			alog.actionCompressStartEvent();
			// The length is taken before compression, so the log shows the size of the plain XML.
			alog.setReturnDataLength(rt.length());
			rt = Compress(rt);
			alog.actionCompressEndEvent();
			alog.actionEndEvent();
			if (logger.isDebugEnabled())
				logger.debug("返回之前的结果:{}",rt);
			// The action log goes to the database only when a log service was found.
			if (getLogService() != null){
				getLogService().writeLog(alog);
				logger.debug("---DB LOG WRITED");
			}else{
				logger.debug("--NO LOG WRITE");
			}
			if(alog.isError()){
				logger.error(alog.toString());
			}
			alog.clear();
			// After an auto-login the original action is replayed. When the original action was
			// itself the login action, this includes a check-login action rewritten to it above, and
			// the login result is returned instead.
			if (afterLogin && action.equals(oldActionid))
				return rt;
			// The replay finds the session created at login through getSession(false), so it takes
			// the normal session path and does not log in again.
			if (afterLogin)
				return doServices(oldActionid, session_id, UCdata);
		}finally{
			// Cleared so a pooled thread does not carry this request's user or session into the
			// next request.
			CXFSessionManager.setCurUO(null);
			CXFSessionManager.setSession(null);
			if (threadName != null)
			    Thread.currentThread().setName(threadName);
			
		}
		return rt;
	}

	/**
	 * 获得上下文
	 */
	public @Resource void initializeContext(WebServiceContext wsContext) {
		this.wsContext = wsContext;
	}

	/**
	 * 压缩
	 * 
	 * @param sdata
	 * @return
	 */
	public String Compress(String sdata) {
		// The static forceCompress setting compresses every reply; if zipping fails the plain text
		// is returned.
		if ((Compressed.get() != null && Compressed.get()) || FuncMappingsParser.forceCompress) {
			try {
				return ZipUtil.ZipBase64Compress(sdata);
			} catch (FrameworkException e) {
				e.printStackTrace();
				return sdata;
			}
		} else {
			return sdata;
		}
	}

	/**
	 * 解压XML
	 * 
	 * @param UCdata
	 * @return
	 */
	private String UnCompressData(String UCdata) {
		String data;
		// Null or empty input is treated as an empty plain XML root, and the reply is left
		// uncompressed.
		if (StringUtils.checkNullOrEmpty(UCdata)) {
			if (logger.isDebugEnabled())
				logger.debug("XML参数为空。直接付<ROOT></ROOT>");
			data = "<ROOT></ROOT>";
			Compressed.set(false);
		} else {
			data = UnCompress(UCdata).trim();
			if (logger.isDebugEnabled())
				logger.debug("解压之后数据:{}",data);
			if (StringUtils.checkNullOrEmpty(data))
				data = "<ROOT></ROOT>";
		}
		return data;
	}

	/**
	 * 判断是否需要解压，如果正文是ROOT不解压
	 * 
	 * @param sdata
	 * @return
	 */
	public String UnCompress(String sdata) {
		// A ROOT tag anywhere, such as "<root>" or "<ROOT/>", marks plain XML; anything else is
		// taken as zipped Base64, and on failure the input is returned unchanged with the flag
		// still true.
		if (Pattern.compile("<[Rr][Oo][Oo][Tt][/]?>", Pattern.CASE_INSENSITIVE).matcher(sdata).find()) {
			Compressed.set(false);
			return sdata;
		} else {
			Compressed.set(true);
			try {
				return ZipUtil.ZipBase64UnCompress(sdata);
			} catch (FrameworkException e) {
				e.printStackTrace();
				return sdata;
			}
		}
	}
	@Override
	public void setApplicationContext(ApplicationContext ctx)
			throws BeansException {
		this.springCtx = ctx;
	}

	public CxfWsLogService getLogService() {
		// The first call looks the bean up in AppContext; a failure is printed to standard error
		// and leaves logService null.
		if(!loadedLogService) {
			try {
				logService = AppContext.getBean(CxfWsLogService.class);
			}catch(Throwable ne) {
				System.err.println("找不到日志服务。");
			}
			loadedLogService = true;
		}
		return logService;
	}
	
	
	
}
