/*
 * Carries a web-service failure message, an optional cause and an action id, and renders them as
 * plain text or as an XML reply. buildExceptionString turns the cause into detail text according
 * to its type. While doing so it may set the inherited exception type, append to erMsg, or swap
 * the stored cause for an inner one. getString and getXml both build that detail through
 * getErrorObjectMsg, and getXml picks its layout from the flag that FuncMappingsParser loads.
 */
package com.garvalor.hap.webservice.exception;

import com.garvalor.hap.context.loader.business.support.LcException;
import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.core.exception.BaseRuntimeException;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.webservice.function.FuncMappingsParser;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import org.hibernate.JDBCException;
import org.hibernate.exception.SQLGrammarException;

public class WebServiceException extends BaseRuntimeException {
	private static final long serialVersionUID = -81330441146552229L;
	private String erMsg = "";
	private Long erId = -1L;

	/**
	 * Set by the constructors, and replaced during buildExceptionString by the inner cause of an
	 * AppException or by the cause of a wrapped WebServiceException.
	 */
	private Throwable eObject;

	public static final String msgSplitFlag = "[msgEnd]";

	private String actionid;

	public static WebServiceException licenseError(String msg, Throwable ex) {
		WebServiceException rt = new WebServiceException(msg, ex);
		rt.setExecptionType(LICENSE);
		return rt;
	}

	public WebServiceException(String message, Throwable cause) {
		super(message, cause);
		this.erMsg = message;
		this.eObject = cause;
	}

	public WebServiceException(String message) {
		super(message);
		this.erMsg = message;
	}

	public WebServiceException(Throwable cause) {
		super(cause);
		this.eObject = cause;
	}

	public WebServiceException(String message, Long erid, Throwable cause) {
		this(message, cause);
		this.erId = erid;
	}

	public Throwable getEobject() {
		return this.eObject;
	}

	/**
	 * 获取异常对象信息，如果异常对象无信息，则返回空串
	 * 
	 * @return
	 */
	public String getErrorObjectMsg() {
		return this.buildExceptionString(this.eObject);
	}

	/**
	 * 根据异常对象获得异常信息
	 * 
	 * @param e
	 * @return
	 */
	public String buildExceptionString(Throwable e) {
		String rt = "";
		if (e == null)
			return rt;
		try {
			// Rethrowing the cause lets the catch clauses below choose a branch by its runtime
			// type, and the first clause that matches wins.
			throw e;
		} catch (AppException ee) {
			// The AppException's message is appended to erMsg and its type is adopted. Its own
			// cause, if any, becomes the stored cause, so a later getErrorObjectMsg call renders
			// that inner cause.
			erMsg += ee.getMessage();
			this.setExecptionType(ee.getExceptionType());
			rt += ee.getMessage() + "\n" + ee.toString() + "\n";
			Throwable eee = ee.getCause();
			if (eee != null) {
				rt += eee.getMessage();
				this.eObject = eee;
			}
		} catch (SQLException sqle) {
			this.setExecptionType(ERROR);
			SQLException ee = sqle;
			// A do-while is used because the first exception always gets a line, and each linked
			// next exception adds one more.
			do {
				rt += "[SQLException]-sqlErrorCode:" + ee.getErrorCode() + ",SQLState:" + ee.getSQLState()
						+ ",localizedMessage:" + ee.getLocalizedMessage() + "\n";
				ee = ee.getNextException();
			} while (ee != null);
		} catch (SQLGrammarException sqlge) {
			// This clause must stay before the JDBCException one, because Hibernate's
			// SQLGrammarException extends JDBCException.
			this.setExecptionType(ERROR);
			rt += "[SQLGrammarException]-sql:" + sqlge.getSQL() + "\n";
			rt += "sqlErrorCode:" + sqlge.getErrorCode() + ",SQLState:" + sqlge.getSQLState() + ",localizedMessage:"
					+ sqlge.getLocalizedMessage() + "\n";
			SQLException ee = sqlge.getSQLException();
			while (ee != null) {
				rt += "sqlErrorCode:" + ee.getErrorCode() + ",SQLState:" + ee.getSQLState() + ",localizedMessage:"
						+ ee.getLocalizedMessage() + "\n";
				ee = ee.getNextException();
			}
		} catch (JDBCException sqlge) {
			this.setExecptionType(ERROR);
			rt += "[JDBCException]sql:" + sqlge.getSQL() + "\n";
			rt += "sqlErrorCode:" + sqlge.getErrorCode() + ",SQLState:" + sqlge.getSQLState() + ",localizedMessage:"
					+ sqlge.getLocalizedMessage() + "\n";
			SQLException ee = sqlge.getSQLException();
			while (ee != null) {
				rt += "sqlErrorCode:" + ee.getErrorCode() + ",SQLState:" + ee.getSQLState() + ",localizedMessage:"
						+ ee.getLocalizedMessage() + "\n";
				ee = ee.getNextException();
			}
		} catch (ClassNotFoundException ce) {
			this.setExecptionType(ERROR);
			rt = "[ClassNotFoundException]-msg:找不到对应的类," + ce.getMessage() + "," + ce.getLocalizedMessage() + "," + ce.toString();
		} catch (InfrastructureException ife) {
			this.setExecptionType(ERROR);
			rt = "[InfrastructureException]-msg:" + ife.getMessage();
		} catch (InvocationTargetException ite) {
			// A WebServiceException target hands over its message, cause and type, and that cause
			// is then rendered through getErrorObjectMsg. Any other target is rendered by
			// recursion, so a null target gives an empty string.
			Throwable ee = ite.getTargetException();
			if (ee instanceof WebServiceException) {
				WebServiceException we = (WebServiceException) ee;
				erMsg = we.getMessage();
				eObject = we.getEobject();
				execptionType = we.getExceptionType();
				rt = getErrorObjectMsg();
			} else {
				rt = this.buildExceptionString(ee);
			}
		} catch (LcException le) {
			rt = le.getErrorMsg();

		} catch (Throwable ee) {
			// Any remaining throwable, including runtime exceptions and errors, is marked ERROR
			// and described by its simple class name, message and toString.
			this.setExecptionType(ERROR);
			rt = "[" + ee.getClass().getSimpleName() + "]-msg:" + ee.getMessage() + ",str:" + ee.toString();
		}
		return rt;
	}

	public String getString() {

		return "(" + this.execptionType + "),[" + actionid + "]:" + getErrorObjectMsg() + ";" + erMsg;
	}

	public String getXml() {
		// The detail is built first because building it can change erMsg and the exception type,
		// which both layouts write below.
		String tmpmsg = getErrorObjectMsg();
		String rt = "";
		if (FuncMappingsParser.isOldErrInfo()) {
			rt += "<SUC>0</SUC><MSG>";
			if (this.erMsg != null)
				rt += escape(this.erMsg);

			if (actionid != null)
				rt += "\n\n功能号[" + escape(this.actionid) + "]出现警告\n\n";
			
			rt += msgSplitFlag + "\n\n";
			rt += escape(tmpmsg);
			rt += "</MSG>";
		} else {
			rt += fillTag("SUC", 0);
			rt += fillTag("INFOTYPE", this.execptionType);
			rt += fillTag("INFODETAIL", tmpmsg);
			rt += fillTag("INFOACTION", this.actionid);
			// For an error, MSG holds a fixed line naming the action id; for any other type it
			// holds erMsg.
			if (isError()) {
				rt += fillTag("MSG", "功能号[" + this.actionid + "]出现错误");
			} else {
				rt += fillTag("MSG", this.erMsg);
			}

		}
		rt = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT>" + rt + "</ROOT>";
		return rt;
	}

	private String fillTag(String tag, Object value) {
		// A null value is written as the text "null"; markup characters are written as text.
		return "<" + tag + ">" + escape(value) + "</" + tag + ">";
	}

	private static String escape(Object value) {
		// The ampersand is replaced first so that the ampersands added for < and > are not escaped
		// again; for example, a<b&c becomes a&lt;b&amp;c.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public void setActionid(String actionid) {
		this.actionid = actionid;
	}

	public String getActionid() {
		return this.actionid;
	}

	public void setErId(Long erId) {
		this.erId = erId;
	}

	public Long getErId() {
		return this.erId;
	}

	@Override
	public String getMessage() {
		return this.erMsg;
	}

}
