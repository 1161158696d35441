/*
 * Stand-in for the regional platform's get and post services (see README, stubs/platform): the
 * post service, which hands the persons of a PostHumanResource-XML request to PlatformServer.
 */
package com.garvalor.platform;

import cn.com.zenvilia.csci.webservice.post.PostWebService;
import cn.com.zenvilia.csci.webservice.post.Response;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

@WebService(endpointInterface = "cn.com.zenvilia.csci.webservice.post.PostWebService", targetNamespace = "http://post.webservice.csci.zenvilia.com.cn/",
		serviceName = "PostWebServiceService", portName = "PostWebServicePort")
public class PostService implements PostWebService {

	@Resource
	private WebServiceContext context;
	private final PlatformServer platform;

	PostService(PlatformServer platform) {
		this.platform = platform;
	}

	public Response post(String arg0, String arg1) {
		Response response = new Response();
		try {
			platform.checkHeader(context);
			if (!"PostHumanResource-XML".equals(arg0)) {
				throw new PlatformServer.Refusal(404, "unknown service: " + arg0);
			}
			platform.keep(arg1);
			response.setSucc(true);
		} catch (PlatformServer.Refusal e) {
			response.setErrCode(e.code);
			response.setErrDesc(e.getMessage());
		}
		return response;
	}
}
