/*
 * Declares the SOAP contract for a single post operation that takes two strings and returns a
 * Response. JAX-WS builds a client proxy from it, wrapping the arguments in a Post bean and
 * reading the reply from PostResponse.
 */
package cn.com.zenvilia.csci.webservice.post;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://post.webservice.csci.zenvilia.com.cn/", name = "PostWebService")
@XmlSeeAlso({ObjectFactory.class})
public interface PostWebService {

    // The request goes out as a post element whose arg0 and arg1 children have no namespace, and
    // the result is read from the return child of postResponse, so renaming any of these changes
    // the wire format.
    @WebMethod
    @RequestWrapper(localName = "post", targetNamespace = "http://post.webservice.csci.zenvilia.com.cn/", className = "cn.com.zenvilia.csci.webservice.post.Post")
    @WebResult(name = "return", targetNamespace = "")
    @ResponseWrapper(localName = "postResponse", targetNamespace = "http://post.webservice.csci.zenvilia.com.cn/", className = "cn.com.zenvilia.csci.webservice.post.PostResponse")
    public Response post(
        @WebParam(name = "arg0", targetNamespace = "")
        java.lang.String arg0,
        @WebParam(name = "arg1", targetNamespace = "")
        java.lang.String arg1
    );
}
