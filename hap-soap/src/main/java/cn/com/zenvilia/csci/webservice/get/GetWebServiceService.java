/*
 * Builds JAX-WS client proxies for the get service. A static block resolves a fixed default WSDL
 * file URL once, and the constructors pass that URL, or one from the caller, plus a service QName
 * to Service. The port getters then return a GetWebService proxy bound to the GetWebServicePort
 * port, so callers create an instance first and then ask it for the port.
 */
package cn.com.zenvilia.csci.webservice.get;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "GetWebServiceService", 
                  wsdlLocation = "file:/Users/user/Downloads/\u93c1\u7248\u5d41\u93ba\u30e5\u5f5b/\u93ba\u30e5\u5f5b\u93c2\u56e6\u6b22/getService.wsdl",
                  targetNamespace = "http://get.webservice.csci.zenvilia.com.cn/") 
public class GetWebServiceService extends Service {

    /**
     * Stays null when the fixed URL is malformed, and the no-argument constructor then passes that
     * null to Service.
     */
    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://get.webservice.csci.zenvilia.com.cn/", "GetWebServiceService");
    /**
     * Port QName that both getters pass to getPort; it must match the port name in the WSDL.
     */
    public final static QName GetWebServicePort = new QName("http://get.webservice.csci.zenvilia.com.cn/", "GetWebServicePort");
    static {
        URL url = null;
        try {
            url = new URL("file:/Users/user/Downloads/\u93c1\u7248\u5d41\u93ba\u30e5\u5f5b/\u93ba\u30e5\u5f5b\u93c2\u56e6\u6b22/getService.wsdl");
        } catch (MalformedURLException e) {
            // A bad URL is only logged at INFO level, so class loading still succeeds, with a null
            // default location.
            Logger.getLogger(GetWebServiceService.class.getName())
                .log(Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "file:/Users/user/Downloads/\u93c1\u7248\u5d41\u93ba\u30e5\u5f5b/\u93ba\u30e5\u5f5b\u93c2\u56e6\u6b22/getService.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public GetWebServiceService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public GetWebServiceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public GetWebServiceService() {
        // Depends entirely on the static default location resolved when the class loaded.
        super(WSDL_LOCATION, SERVICE);
    }
    

    /**
     *
     * @return
     *     returns GetWebService
     */
    @WebEndpoint(name = "GetWebServicePort")
    public GetWebService getGetWebServicePort() {
        return super.getPort(GetWebServicePort, GetWebService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns GetWebService
     */
    @WebEndpoint(name = "GetWebServicePort")
    public GetWebService getGetWebServicePort(WebServiceFeature... features) {
        return super.getPort(GetWebServicePort, GetWebService.class, features);
    }

}
