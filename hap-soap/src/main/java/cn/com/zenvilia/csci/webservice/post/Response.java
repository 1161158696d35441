package cn.com.zenvilia.csci.webservice.post;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>response complex type的 Java 类。
 * 
 * <p>以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="response"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="err_Code" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="err_Desc" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="result" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="succ" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "response", propOrder = {
    "errCode",
    "errDesc",
    "result",
    "succ"
})
public class Response {

    // err_Code and succ are required by the schema and held as primitives, so a missing element
    // gives 0 or false, never null. This Response is a separate type in the post namespace and
    // cannot stand in for the get package's Response.
    @XmlElement(name = "err_Code")
    protected int errCode;
    // Annotations carry the underscored XML names. propOrder lists Java field names and fixes the
    // output order.
    @XmlElement(name = "err_Desc")
    protected String errDesc;
    // result and succ match their element names, so they need no annotation.
    protected String result;
    protected boolean succ;

    /**
     * 获取errCode属性的值。
     * 
     */
    public int getErrCode() {
        return errCode;
    }

    /**
     * 设置errCode属性的值。
     * 
     */
    public void setErrCode(int value) {
        this.errCode = value;
    }

    /**
     * 获取errDesc属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getErrDesc() {
        return errDesc;
    }

    /**
     * 设置errDesc属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setErrDesc(String value) {
        this.errDesc = value;
    }

    /**
     * 获取result属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResult() {
        return result;
    }

    /**
     * 设置result属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResult(String value) {
        this.result = value;
    }

    /**
     * 获取succ属性的值。
     * 
     */
    public boolean isSucc() {
        return succ;
    }

    /**
     * 设置succ属性的值。
     * 
     */
    public void setSucc(boolean value) {
        this.succ = value;
    }

}
