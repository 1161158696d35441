/*
 * Declares the SOAP contract for a single post operation that takes two strings and returns a
 * Response. JAX-WS builds a client proxy from it, wrapping the arguments in a Get bean and reading
 * the reply from GetResponse.
 */
package cn.com.zenvilia.csci.webservice.get;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://get.webservice.csci.zenvilia.com.cn/", name = "GetWebService")
@XmlSeeAlso({ObjectFactory.class})
public interface GetWebService {

    // The request goes out as a get element whose arg0 and arg1 children have no namespace, and
    // the result is read from the return child of getResponse, so renaming any of these changes
    // the wire format.
    @WebMethod
    @RequestWrapper(localName = "get", targetNamespace = "http://get.webservice.csci.zenvilia.com.cn/", className = "cn.com.zenvilia.csci.webservice.get.Get")
    @WebResult(name = "return", targetNamespace = "")
    @ResponseWrapper(localName = "getResponse", targetNamespace = "http://get.webservice.csci.zenvilia.com.cn/", className = "cn.com.zenvilia.csci.webservice.get.GetResponse")
    public Response get(
        @WebParam(name = "arg0", targetNamespace = "")
        java.lang.String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        java.lang.String arg1
    );
}
