package cn.com.zenvilia.csci.webservice.post;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the cn.com.zenvilia.csci.webservice.post package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _PostResponse_QNAME = new QName("http://post.webservice.csci.zenvilia.com.cn/", "postResponse");
    private final static QName _Post_QNAME = new QName("http://post.webservice.csci.zenvilia.com.cn/", "post");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: cn.com.zenvilia.csci.webservice.post
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Post }
     * 
     */
    public Post createPost() {
        return new Post();
    }

    /**
     * Create an instance of {@link PostResponse }
     * 
     */
    public PostResponse createPostResponse() {
        return new PostResponse();
    }

    /**
     * Create an instance of {@link Response }
     * 
     */
    public Response createResponse() {
        return new Response();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PostResponse }{@code >}}
     * 
     * @param value
     * Java instance representing xml element's value.
     * @return
     * the new instance of {@link JAXBElement }{@code <}{@link PostResponse }{@code >}}
     */
    @XmlElementDecl(namespace = "http://post.webservice.csci.zenvilia.com.cn/", name = "postResponse")
    public JAXBElement<PostResponse> createPostResponse(PostResponse value) {
        // A null scope declares postResponse as a global element rather than one local to a type.
        return new JAXBElement<PostResponse>(_PostResponse_QNAME, PostResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Post }{@code >}}
     * 
     * @param value
     * Java instance representing xml element's value.
     * @return
     * the new instance of {@link JAXBElement }{@code <}{@link Post }{@code >}}
     */
    @XmlElementDecl(namespace = "http://post.webservice.csci.zenvilia.com.cn/", name = "post")
    public JAXBElement<Post> createPost(Post value) {
        // Wraps a Post as the top-level post element, also with global scope.
        return new JAXBElement<Post>(_Post_QNAME, Post.class, null, value);
    }

}
