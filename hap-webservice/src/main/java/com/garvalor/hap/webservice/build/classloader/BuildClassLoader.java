/*
 * Compiles every .java file under srcPath into destinedPath with the system Java compiler, then
 * reads each .class file produced and defines it in this loader, recording its name. addClass
 * drives the whole sequence. findClass covers a class that is needed, for example as a superclass,
 * before its own file is reached, reading it from destinedPath by name. Both path fields must be
 * set before addClass, and getLoadedClassName hands out the list that addClass appends to.
 */
package com.garvalor.hap.webservice.build.classloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class BuildClassLoader extends ClassLoader{
	private String srcPath ="/Users/builder/Desktop/WorkHome/workspace/h_plugin/src/main/java";
	private String destinedPath = "/Users/builder/Desktop/WorkHome/TEMP/classes";
	private List<String> classNames = new ArrayList<String>();
	//编译
	  private void compiler(){
	    //判断文件路径是否存在，如果不存在，就新建一个目标路径
	    File df = new File(destinedPath);
	    // mkdirs also creates missing parents, so the -d output directory exists before
	    // compilation writes into it.
	    if(!df.exists()){
	      df.mkdirs();
	    }
	    //获取当前系统中的编译器（javac）
	    JavaCompiler jc = ToolProvider.getSystemJavaCompiler();
	    //获取一个诊断工具（异常诊断收集器，用于编译时异常捕获）
	    DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
	    //指定要编译的文件列表集合对象
	    StandardJavaFileManager fileManager = jc.getStandardFileManager(null, null, null);
	    // This collects every file whose name ends in "java" under the srcPath field, which is
	    // chosen by passing null.
	    Iterable i = fileManager.getJavaFileObjects(getAllFile(null, "java"));
	    //通过上述参数（编译器、异常诊断器，编译列表）获取编译任务对象，等待执行
	    Iterable opt = Arrays.asList("-d",destinedPath);//设置指定文件的存放路径
	    // The null writer sends extra compiler output to System.err, and null classes means no
	    // class names are given for annotation processing.
	    JavaCompiler.CompilationTask task = jc.getTask(null, fileManager, diagnostics, opt, null, i);
	    //执行编译任务
	    if(task.call()){
	      System.out.println("编译成功");
	    }else{
	      System.out.println("编译失败");
	    }
	    //打印编译异常的相关信息
	    for (Diagnostic diagnostic : diagnostics.getDiagnostics()) {
	          // Diagnostics are printed whether or not the task succeeded, so warnings appear even
	          // after a successful compile.
	          System.out.printf("Code: %s%nKind: %s%n" +
	            "Position: %s%nStart Position: %s%n" +
	            "End Position: %s%nSource: %s%nMessage: %s%n",
	          diagnostic.getCode(), diagnostic.getKind(),
	          diagnostic.getPosition(), diagnostic.getStartPosition(),
	          diagnostic.getEndPosition(), diagnostic.getSource(),
	          diagnostic.getMessage(null));
	       }
	  }
	  //获取指定路径下的指定后缀的文件
	  private File[] getAllFile(String srcPath,String suffix){
	    //判断文件路径是不是空
	    if(srcPath == null){
	      //指定文件路径
	      srcPath = this.srcPath;
	    }
	    //生成文件目录
	    File f = new File(srcPath);
	    //新建一个查询出集合条件容器
	    List<File> files = new ArrayList<File>();
	    //根据目标目录查询出所有指定后缀的文件
	    getFileWithSuffix(f,files,suffix);
	    return files.toArray(new File[]{});
	  }
	  //递归遍历路径下的文件目录
	  private List<File> getFileWithSuffix(File dest,List<File> allfiles,String suffix){
	    //获取当前文件夹下的文件目录
	    File[] files = dest.listFiles();
	    //遍历文件集合
	    for (File item : files) {
	      //如果文件名以指定后缀结尾
	      if(item.getName().endsWith(suffix)){
	        //将文件添加到指定文件集合中
	        allfiles.add(item);
	      }else if(item.isDirectory()){
	        //如果是一个目录，就继续递归遍历
	        getFileWithSuffix(item,allfiles,suffix);
	      }
	    }
	    //最后返回指定的文件集合
	    return allfiles;
	  }
	  /**
	   * 将class文件路径转换为类名
	   * @param path
	   * @return
	   */
	  private String changeJavaName(String path){
	    // replaceFirst reads destinedPath as a regular expression; with destinedPath /tmp/classes,
	    // the path /tmp/classes/a/b/C.class becomes /a/b/C.class, then a/b/C, then a.b.C, assuming
	    // '/' separators.
	    String name = path.replaceFirst(destinedPath,"");
	    name = name.substring(name.startsWith("/")?1:0,name.lastIndexOf(".class"));
	    name = name.replaceAll("\\/", ".");
	    return name;
	  }
	  
	 
	  /**
	   * 编译后自动加载已经编译好了的class
	   */
	  public final void addClass(){
	    //编译
	    compiler();
	    // Each file is read, named from its path, recorded and then defined unless findClass
	    // already did so; a missing file ends the loop and only prints the trace.
	    try {
	      //将所有的class文件抽象成文件对象
	      File[] files = getAllFile(destinedPath,".class");
	      //遍历class文件集合
	      for (File item : files) {
	        //指定class文件路径
	        FileInputStream f = new FileInputStream(item);
	        //读取class文件字节
	        byte[] data = getDataSource(f);
	        //获取指定class的类名和包字符串
	        String calssname = this.changeJavaName(item.getPath());
	        //记录类名
	        classNames.add(calssname);
	        // A class may already be defined by findClass, as a supertype of one listed before it.
	        if (findLoadedClass(calssname) == null)
	          defineClass(calssname,data, 0, data.length);
	      }
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    }
	  }
	  
	  /**
	   * Defines a class of destinedPath that another one needs before its own file comes.
	   */
	  @Override
	  protected Class<?> findClass(String name) throws ClassNotFoundException {
	    try {
	      // This maps a binary name to a file, so a.b.C reads destinedPath/a/b/C.class; defining
	      // the class here makes addClass skip that name later.
	      byte[] data = getDataSource(new FileInputStream(new File(destinedPath, name.replace('.', '/') + ".class")));
	      return defineClass(name, data, 0, data.length);
	    } catch (FileNotFoundException e) {
	      // The missing file is wrapped as the cause, so the caller sees the standard
	      // class-loading failure.
	      throw new ClassNotFoundException(name, e);
	    }
	  }

	  /**
	   * This returns the internal list itself, not a copy, so names that addClass adds later show
	   * through it.
	   */
	  public List<String> getLoadedClassName(){
		  return classNames;
	  }
	  
	  /**
	   * Reads the stream to its end in 8192-byte chunks and closes it, returning null for a null
	   * stream or on a read error.
	   */
	  public static final byte[] getDataSource(InputStream is) {
	      if (is == null) {
	        return null;
	      }

	      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	      byte[] datas = null;

	      try {
	        // Create buffer
	        byte[] buffer = new byte[8192];
	        int read;
	        // Read to End
	        while ((read = is.read(buffer)) >= 0) {
	          byteArrayOutputStream.write(buffer, 0, read);
	        }
	        datas = byteArrayOutputStream.toByteArray();
	      } catch (IOException e) {
	        return null;
	      } finally {

	        // Errors on close are swallowed, so the bytes already read are still returned.
	        try {
	          if (byteArrayOutputStream != null) {
	            byteArrayOutputStream.close();
	            byteArrayOutputStream = null;
	          }
	          if (is != null) {
	            is.close();
	            is = null;
	          }
	        } catch (IOException e) {
	          
	        }
	      }
	      return datas;
	    }

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public String getDestinedPath() {
		return destinedPath;
	}

	public void setDestinedPath(String destinedPath) {
		this.destinedPath = destinedPath;
	}
	  
	
	
}
