/*
 * Compiles a source tree through BuildClassLoader, sorts the loaded classes annotated with
 * HapWebService into an interface pool and a class pool, then drops each pooled class that
 * implements none of the pooled interfaces. main shows the order the calls need: construct with a
 * destination path, call addClass on the loader, then loadAllClass, then checkWsClass.
 * loadAllClass iterates the names addClass recorded, so calling it first finds an empty list.
 * webServerSrc turns an annotation's non-empty attributes into @WebService source text, and
 * buildWebServiceClass prints a package line, that text and a type header.
 */
package com.garvalor.hap.webservice.build;

import com.garvalor.hap.util.StringUtils;
import com.garvalor.hap.webservice.annotation.HapWebService;
import com.garvalor.hap.webservice.build.classloader.BuildClassLoader;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BuildTools {
	/**
	 * This is the source root the loader compiles; the hap.build.srcPath system property overrides
	 * the built-in default.
	 */
	private String srcPath =System.getProperty("hap.build.srcPath", "/Users/builder/Desktop/WorkHome/workspace/h_plugin/src/main/java");
	/**
	 * loadAllClass fills this with annotated interfaces, and checkWsClass uses it to test each
	 * pooled class's direct interfaces.
	 */
	private Set<Class> interfacePool = new HashSet<Class>();
	private Set<Class> classPool = new HashSet<Class>();
	private BuildClassLoader loader = new BuildClassLoader();
	
	private void buildWebServiceClass(Class srcClass){
		StringBuffer codeHead = new StringBuffer();//类头部
		StringBuffer codeBody = new StringBuffer();//类体部分
		boolean isInterface = srcClass.isInterface();
		String classFullName = srcClass.getName();
		// This cuts the simple name and the dot before it, so a.b.C gives lastIndexOf 4, end index
		// 3 and "a.b"; for a class in the default package the end index is -1 and substring
		// throws.
		String packagePath = classFullName.substring(0,classFullName.lastIndexOf(srcClass.getSimpleName())-1);
		System.out.println(packagePath);
		codeHead.append("package ").append(packagePath).append(";").append("\n");//构造包
		HapWebService an = (HapWebService) srcClass.getAnnotation(HapWebService.class);
		codeBody.append(webServerSrc(an)).append("public ").append(isInterface?"interface " : "class ").append(srcClass.getSimpleName());
		
		System.out.println(codeHead.append(codeBody));
	}
	
	private Method[] getIntefaceWebMethod(Class interfaceClass){
		Method[] methods = interfaceClass.getMethods();
		for(Method item : methods){
			
		}
		return null;
	}
	
	public String webServerSrc(HapWebService wsan){
	    StringBuffer param = new StringBuffer();
	    // Each attribute is emitted only when non-empty, with a comma only if something precedes
	    // it, so name "A" and serviceName "S" give @WebService(name="A",serviceName="S"); values
	    // are inserted as-is.
	    if(!StringUtils.checkNullOrEmpty(wsan.endpointInterface())){
	      param.append("endpointInterface=\"").append(wsan.endpointInterface()).append("\"");
	    }
	    if(!StringUtils.checkNullOrEmpty(wsan.name())){
	      param.append((param.length()==0)?"":",").append("name=\"").append(wsan.name()).append("\"");
	    }
	    if(!StringUtils.checkNullOrEmpty(wsan.portName())){
	      param.append((param.length()==0)?"":",").append("portName=\"").append(wsan.portName()).append("\"");
	    }
	    if(!StringUtils.checkNullOrEmpty(wsan.serviceName())){
	      param.append((param.length()==0)?"":",").append("serviceName=\"").append(wsan.serviceName()).append("\"");
	    }
	    if(!StringUtils.checkNullOrEmpty(wsan.targetNamespace())){
	      param.append((param.length()==0)?"":",").append("targetNamespace=\"").append(wsan.targetNamespace()).append("\"");
	    }
	    if(!StringUtils.checkNullOrEmpty(wsan.wsdlLocation())){
	      param.append((param.length()==0)?"":",").append("wsdlLocation=\"").append(wsan.wsdlLocation()).append("\"");
	    }
	    if(param.length() == 0){
	      param.append("@WebService\n");
	    }else{
	      param.insert(0, "@WebService(").append(")\n");
	    }
	    return param.toString();
	  }
	
	 /**
	  * This points the loader at srcPath for sources and destPath for output, and both must be set
	  * before addClass runs.
	  */
	 public BuildTools(String destPath){
	    loader.setSrcPath(srcPath);
	    loader.setDestinedPath(destPath);
	  }
	  
	public BuildClassLoader getLoader(){
		return loader;
	}
	
	public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		 BuildTools bt = new BuildTools(System.getProperty("hap.build.destPath", "/Users/builder/Desktop/WorkHome/TEMP/classes"));
		 bt.getLoader().addClass();
		 bt.loadAllClass();
		 bt.checkWsClass();
	}
	
	public void loadAllClass() throws ClassNotFoundException{
		List<String> classeNames = loader.getLoadedClassName();
		for(String clsName : classeNames){
			// A class that addClass already defined is returned through findLoadedClass rather
			// than defined again.
			Class clazz  = loader.loadClass(clsName);
			HapWebService an =(HapWebService) clazz.getAnnotation(HapWebService.class);
			if(an != null){
				if(clazz.isInterface()){
					interfacePool.add(clazz);
				}else{
					classPool.add(clazz);
				}
			}
		}
	}
	
	public void checkWsClass(){
		// Removals are gathered first because removing from classPool while iterating it would
		// throw ConcurrentModificationException.
		Set<Class> removes = new HashSet<Class>();
		//保留至少实现了一个已登记接口的类，其余移除
		nextClass:for(Class item : classPool){
			// Only directly declared interfaces are checked, so an interface inherited from a
			// superclass or a superinterface does not keep the class.
			Class[] interfaces= item.getInterfaces();
			if(interfaces.length == 0){
				removes.add(item);
				continue;
			}
			for(Class interfaceClass : interfaces){
				System.out.println(interfacePool.contains(interfaceClass));
				if(interfacePool.contains(interfaceClass)){
					continue nextClass;
				}
			}
			removes.add(item);
		}
		
		for(Class r : removes){
			classPool.remove(r);
		}
	}
	  
	  
}
