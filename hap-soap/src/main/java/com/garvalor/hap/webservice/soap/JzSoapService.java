package com.garvalor.hap.webservice.soap;

import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.webservice.soap.xmlbean.CondiReq;
import com.garvalor.hap.webservice.soap.xmlbean.Req;
import com.garvalor.hap.webservice.soap.xmlbean.Resp;

/**
 * Contract for the remote exchange. Each call throws AppException when the platform refuses it.
 */
public interface JzSoapService {
	public String getPushId();

	public String postEhrData(Req req) throws AppException;

	public Resp getEhrData(CondiReq condiReq) throws AppException;
}
