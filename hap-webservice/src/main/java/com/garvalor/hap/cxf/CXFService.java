/*
 * Declares one document-literal SOAP operation, doServices, which takes an action, a session id
 * and a data string as text and returns text.
 */
package com.garvalor.hap.cxf;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT,use=SOAPBinding.Use.LITERAL)
public interface CXFService {
	@WebMethod(operationName="doServices")
	public String doServices(@WebParam(name="action") String action,@WebParam(name="session_id") String sessionID,@WebParam(name="data") String data);
	
}
