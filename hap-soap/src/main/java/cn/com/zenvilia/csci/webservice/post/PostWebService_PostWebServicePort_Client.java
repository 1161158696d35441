/*
 * Command-line check that resolves a WSDL location, builds the post service proxy, calls post once
 * with two empty strings and prints the Response before exiting.
 */
package cn.com.zenvilia.csci.webservice.post;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

public final class PostWebService_PostWebServicePort_Client {

    private static final QName SERVICE_NAME = new QName("http://post.webservice.csci.zenvilia.com.cn/", "PostWebServiceService");

    private PostWebService_PostWebServicePort_Client() {
    }

    public static void main(String args[]) throws Exception { 
    	URL wsdlURL = PostWebServiceService.WSDL_LOCATION;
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
          
        PostWebServiceService ss = new PostWebServiceService(wsdlURL, SERVICE_NAME);
        PostWebService port = ss.getPostWebServicePort();  
        
        {
        System.out.println("Invoking post...");
        java.lang.String _post_arg0 = "";
        java.lang.String _post_arg1 = "";
        Response _post__return = port.post(_post_arg0, _post_arg1);
        // Response defines no toString, so this prints Object's default form.
        System.out.println("post.result=" + _post__return);


        }

        System.exit(0);
    }

}
