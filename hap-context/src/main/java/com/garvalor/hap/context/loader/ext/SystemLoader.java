/*
 * Defines the start-up and shut-down contract for components tied to the servlet context, where
 * either step may fail with FrameworkException.
 */
package com.garvalor.hap.context.loader.ext;

import com.garvalor.hap.core.exception.FrameworkException;

import javax.servlet.ServletContext;

public interface SystemLoader {

	public void init(ServletContext servletContext)throws FrameworkException;
	public void destroy()throws FrameworkException;
}
