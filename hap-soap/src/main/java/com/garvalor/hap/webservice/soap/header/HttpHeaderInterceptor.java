/*
 * A CXF interceptor that adds a RequestSOAPHeader element carrying a user name and password to
 * each message it handles. handleMessage builds a fresh DOM element on every call from the current
 * user, pswd and tns values, so setter changes apply from the next message on.
 */
package com.garvalor.hap.webservice.soap.header;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.headers.Header;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>描述:  发送时加上soap header </p>
 */
public class HttpHeaderInterceptor extends AbstractPhaseInterceptor<Message>{

	
	private String user = "YOUR_USER_ID"; // ident
	private String pswd = "YOUR_PASSWORD"; // psw
	private String tns = "http://get.webservice.csci.zenvilia.com.cn/";
	
	public HttpHeaderInterceptor(){
		// Fixes the interceptor to the POST_LOGICAL phase of whichever chain it is added to.
		super(Phase.POST_LOGICAL);
	}
	
	
	@Override
	public void handleMessage(Message message) {
		// The cast requires a SOAP message, so any other Message type fails here.
		SoapMessage soapMessage = (SoapMessage) message;
		Element e = null;
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        try {
            DocumentBuilder db=factory.newDocumentBuilder();
            Document doc=db.newDocument();
            // The userName and password children sit under the header element, and all three use
            // the tns prefix and the namespace held in tns.
            e = doc.createElementNS(tns, "tns:RequestSOAPHeader");
            Element child = doc.createElementNS(tns, "tns:userName");
            child.setTextContent(user);
            e.appendChild(child);
            child = doc.createElementNS(tns, "tns:password");
            child.setTextContent(pswd);
            e.appendChild(child);
        } catch (ParserConfigurationException ex) {
        	
        }
        soapMessage.getHeaders().add
        (new Header(new QName("http://get.webservice.csci.zenvilia.com.cn/", "RequestSOAPHeader"), e));
	}


	public String getUser() {
		return user;
	}


	public void setUser(String user) {
		this.user = user;
	}


	public String getPswd() {
		return pswd;
	}


	public void setPswd(String pswd) {
		this.pswd = pswd;
	}


	public String getTns() {
		return tns;
	}


	public void setTns(String tns) {
		this.tns = tns;
	}


}
