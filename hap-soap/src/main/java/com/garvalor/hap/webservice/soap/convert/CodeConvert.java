/*
 * Translates codes through a mapping document read from the classpath resource /codes.xml into a
 * static dom4j tree. Lookups select /code/<type>/data elements by their bm attribute in one
 * direction and by their code attribute in the other. Each returns an EhrCode built from the
 * matching element's attributes. The tree is loaded once when the class initialises, and
 * refreshXml reloads it by replacing the shared document that later lookups read.
 */
package com.garvalor.hap.webservice.soap.convert;

import com.garvalor.hap.core.exception.AppException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CodeConvert {
	
	/**
	 * Shared by all lookups and replaced as a whole on each reload.
	 */
	private static Document doc;
	
	static{
		// If the codes resource cannot be read, the class fails to initialise with the cause.
		try {
			refreshXml();
		} catch (AppException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static EhrCode getJzEhrCode(String type, String phsCode)
			throws AppException {
		if (phsCode == null || type == null) {
			return null;
		}
		// For example, type xb with code 1 gives /code/xb/data[@bm='1'].
		String xpath = "/code/" + type + "/data[@bm='" + phsCode + "']";
		List<Element> codes = doc.selectNodes(xpath);
		// No match returns null and more than one match is an error, so each bm value must be
		// unique within a type in the file.
		if (codes.size() == 0) {
			return null;
		} else if (codes.size() > 1) {
			throw AppException.error("Find multiple EHR CODE. See profile.",
					null);
		}
		EhrCode ehrCode = new EhrCode();
		Element code = codes.get(0);
		ehrCode.setBm(code.attributeValue("bm"));
		ehrCode.setCd(code.attributeValue("cd"));
		ehrCode.setCdname(code.attributeValue("cdname"));
		ehrCode.setCode(code.attributeValue("code"));
		ehrCode.setName(code.attributeValue("name"));
		ehrCode.setMc(code.attributeValue("mc"));
		return ehrCode;
	}
	
	public static EhrCode getPhsCode(String type, String jzCode)
			throws AppException {
		if (type == null || jzCode == null) {
			return null;
		}
		// Same lookup in reverse, matching on the code attribute, and only bm and cd are copied
		// into the result.
		String xpath = "/code/" + type + "/data[@code='" + jzCode + "']";
		List<Element> codes = doc.selectNodes(xpath);
		if (codes.size() == 0) {
			return null;
		} else if (codes.size() > 1) {
			throw AppException.error("Find multiple PHS CODE. See profile.",null);
		}
		EhrCode ehrCode = new EhrCode();
		Element code = codes.get(0);
		ehrCode.setBm(code.attributeValue("bm"));
		ehrCode.setCd(code.attributeValue("cd"));
		return ehrCode;
	}
	
	public static void refreshXml() throws AppException {
		InputStream input = CodeConvert.class.getResourceAsStream("/codes.xml");
		try {
			String xml = getString(input);
			// On a parse failure the error is printed and doc keeps whatever it held before.
			doc = DocumentHelper.parseText(xml);  
		} catch (DocumentException e) {
			System.err.println(e.toString());
			e.printStackTrace();
		}
	}
	
	private static String getString(InputStream is) throws AppException {  
		InputStreamReader isr = null;
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {  
            isr = new InputStreamReader(is, "UTF-8");  
            BufferedReader br = new BufferedReader(isr);  
            // readLine strips line breaks, and the lines are joined with nothing between them.
            while ((line = br.readLine()) != null) {  
                sb.append(line);  
            }  
            return sb.toString();  
        } catch (UnsupportedEncodingException e) {  
        	throw AppException.error("get xml error.", e);
        } catch (IOException e) {  
        	throw AppException.error("get xml error.", e);
        } finally {  
            // Closing the reader also closes the resource stream it wraps.
            if (isr != null) {  
                try {  
                	isr.close();  
                } catch (IOException e) {  
                    e.printStackTrace();
                }  
            }  
        }
	}
	
	public static void main(String[] args) throws AppException {
		EhrCode ehrCode = getJzEhrCode("xb", "1");
		System.out.println(ehrCode.getCd());
	}
	
}
