/**
 * Sets the post service namespace as this package's default JAXB namespace.
 */
@XmlSchema(namespace = "http://post.webservice.csci.zenvilia.com.cn/")
package cn.com.zenvilia.csci.webservice.post;

import javax.xml.bind.annotation.XmlSchema;
