/*
 * Implements the remote exchange by handing XML strings to two injected web-service clients, a get
 * client and a post client. JaxbUtil turns outgoing beans into XML, which is sent under a fixed
 * operation name. For queries, the returned XML is turned back into a Resp. A failed response from
 * either client becomes an AppException carrying the platform's error code and description.
 */
package com.garvalor.hap.webservice.soap;

import cn.com.zenvilia.csci.webservice.get.GetWebService;
import cn.com.zenvilia.csci.webservice.get.Response;
import cn.com.zenvilia.csci.webservice.post.PostWebService;

import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.webservice.soap.util.JaxbUtil;
import com.garvalor.hap.webservice.soap.xmlbean.CondiReq;
import com.garvalor.hap.webservice.soap.xmlbean.Req;
import com.garvalor.hap.webservice.soap.xmlbean.Resp;

import org.springframework.beans.factory.annotation.Autowired;

public class JzSoapServiceImpl implements JzSoapService {

	/**
	 * Operation names passed as the first argument to the clients' get or post calls.
	 */
	private static final String GET_PUSH_ID_STR = "GetPushId-STR";
	private static final String ADDHUMANRESOURCE_XML = "PostHumanResource-XML";
	private static final String GETHUMANRESOURCE_XML = "GetHumanResource-XML";

	/**
	 * Both handles are filled by Spring injection or through the setters below, and every public
	 * call dereferences them, so they must be set first.
	 */
	@Autowired
	private GetWebService getHandle;
	@Autowired
	private PostWebService postHandle;

	public String getPushId() {
		// The push id request sends an empty payload and returns the result string unchanged.
		Response getRes = getHandle.get(GET_PUSH_ID_STR, "");
		if (!getRes.isSucc())
			throw AppException.info("jz push id error:" + getRes.getErrCode() + "," + getRes.getErrDesc(), null);
		return getRes.getResult();
	}
	
	/**
	 * Returns null once the post succeeded. A failed post, or a request that cannot be marshalled
	 * (and so is not posted), throws AppException.
	 */
	public String postEhrData(Req req) throws AppException{
		String reqxml = JaxbUtil.marshal(req);
		if(reqxml != null){
			// The post client has its own Response class, so it is written out in full beside the
			// imported get Response.
			cn.com.zenvilia.csci.webservice.post.Response postResp = postHandle.post(ADDHUMANRESOURCE_XML, reqxml);
			if(postResp.isSucc()){
				return null;
			}else{
				throw AppException.info("jz post error:" + postResp.getErrCode() + "," + postResp.getErrDesc(), null);
			}
		}
		throw AppException.info("jz post error: the request could not be marshalled", null);
	}

	public Resp getEhrData(CondiReq req) throws AppException{
		String condixml = JaxbUtil.marshal(req);
		cn.com.zenvilia.csci.webservice.get.Response getResp = getHandle.get(GETHUMANRESOURCE_XML, condixml);
		if (getResp.isSucc()) {
			String xml = getResp.getResult();
			return JaxbUtil.unmarshal(xml, Resp.class);
		} else {
			// Unlike the push id error, this message also appends the raw result text.
			throw AppException.info(
					"jz query error:" + getResp.getErrCode() + "," + getResp.getErrDesc() + "," + getResp.getResult(), null);
		}
	}

	public GetWebService getGetHandle() {
		return getHandle;
	}

	public void setGetHandle(GetWebService getHandle) {
		this.getHandle = getHandle;
	}

	public PostWebService getPostHandle() {
		return postHandle;
	}

	public void setPostHandle(PostWebService postHandle) {
		this.postHandle = postHandle;
	}
	

}
