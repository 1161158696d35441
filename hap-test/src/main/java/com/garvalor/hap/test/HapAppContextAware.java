package com.garvalor.hap.test;

import java.io.File;

/**
 * Implemented by test instances that need to be given the hap home directory.
 */
public interface HapAppContextAware {

	/**
     * Sets the hapHome being used by this test instance.
     * 
     * @param hapHome the hapHome
     */
	void setHapHome(File hapHome);

}
