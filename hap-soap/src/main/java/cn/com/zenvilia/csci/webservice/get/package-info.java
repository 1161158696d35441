/**
 * Sets the get service namespace as this package's default JAXB namespace.
 */
@XmlSchema(namespace = "http://get.webservice.csci.zenvilia.com.cn/")
package cn.com.zenvilia.csci.webservice.get;

import javax.xml.bind.annotation.XmlSchema;
