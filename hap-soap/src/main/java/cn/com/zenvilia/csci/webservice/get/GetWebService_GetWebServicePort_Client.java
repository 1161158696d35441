/*
 * Command-line check that resolves a WSDL location, builds the get service proxy, calls get once
 * with two empty strings and prints the Response before exiting.
 */
package cn.com.zenvilia.csci.webservice.get;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

public final class GetWebService_GetWebServicePort_Client {

    private static final QName SERVICE_NAME = new QName("http://get.webservice.csci.zenvilia.com.cn/", "GetWebServiceService");

    private GetWebService_GetWebServicePort_Client() {
    }

    public static void main(String args[]) throws Exception { 
    	URL wsdlURL = GetWebServiceService.WSDL_LOCATION;
        // An argument that names an existing file becomes a file URL; otherwise it is parsed as a
        // URL. A malformed one only prints a stack trace and leaves the default in place.
        if (args.length > 0) {
            File wsdlFile = new File(args[0]);
            try {
                if (wsdlFile.exists()) {
                    wsdlURL = wsdlFile.toURI().toURL();
                } else {
                    wsdlURL = new URL(args[0]);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
          
        GetWebServiceService ss = new GetWebServiceService(wsdlURL, SERVICE_NAME);
        GetWebService port = ss.getGetWebServicePort();  
        
        {
        System.out.println("Invoking get...");
        java.lang.String _get_arg0 = "";
        java.lang.String _get_arg1 = "";
        Response _get__return = port.get(_get_arg0, _get_arg1);
        // Response defines no toString, so this prints Object's default form.
        System.out.println("get.result=" + _get__return);


        }

        System.exit(0);
    }

}
