/*
 * Stand-in for the regional platform's get and post services (see README, stubs/platform): the get
 * service, with the push ids (GetPushId-STR) and the persons by ID card (GetHumanResource-XML)
 * kept by PlatformServer.
 */
package com.garvalor.platform;

import cn.com.zenvilia.csci.webservice.get.GetWebService;
import cn.com.zenvilia.csci.webservice.get.Response;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

@WebService(endpointInterface = "cn.com.zenvilia.csci.webservice.get.GetWebService", targetNamespace = "http://get.webservice.csci.zenvilia.com.cn/",
		serviceName = "GetWebServiceService", portName = "GetWebServicePort")
public class GetService implements GetWebService {

	@Resource
	private WebServiceContext context;
	private final PlatformServer platform;

	GetService(PlatformServer platform) {
		this.platform = platform;
	}

	public Response get(String arg0, String arg1) {
		Response response = new Response();
		try {
			platform.checkHeader(context);
			if ("GetPushId-STR".equals(arg0)) {
				response.setResult(platform.newPushId());
			} else if ("GetHumanResource-XML".equals(arg0)) {
				response.setResult(platform.find(arg1));
			} else {
				throw new PlatformServer.Refusal(404, "unknown service: " + arg0);
			}
			response.setSucc(true);
		} catch (PlatformServer.Refusal e) {
			response.setErrCode(e.code);
			response.setErrDesc(e.getMessage());
		}
		return response;
	}
}
