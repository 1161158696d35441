/*
 * Base class for JUnit 4 tests run by SpringJUnit4ClassRunner, which applies the listed test
 * execution listeners to each test instance. The instance receives the application context through
 * setApplicationContext and the hap home through setHapHome. Before each test method, the @Before
 * hook passes the stored context to the HapSpringContextUtils instance.
 */
package com.garvalor.hap.test.context.junit4;

import com.garvalor.hap.context.util.HapSpringContextUtils;
import com.garvalor.hap.test.HapAppContextAware;
import com.garvalor.hap.test.context.support.HapAppConfigTestExecutionListener;
import com.garvalor.hap.test.context.support.JndiInjectionTestExecutionListener;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.springframework.test.context.support.DirtiesContextTestExecutionListener;

/**
 * Spring invokes these listeners in the listed order, so the two hap listeners handle the instance
 * before dependency injection does.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@TestExecutionListeners({JndiInjectionTestExecutionListener.class, HapAppConfigTestExecutionListener.class, 
	DependencyInjectionTestExecutionListener.class, DirtiesContextTestExecutionListener.class})
public abstract class AbstractJUnit4HapAppContextTests implements HapAppContextAware, ApplicationContextAware{

	// Null until set; the @Before hook passes on whatever value it holds, null included.
	protected ApplicationContext applicationContext;
	protected final Log logger = LogFactory.getLog(getClass());
	// Null unless setHapHome is called.
	protected File hapHome;

    /**
     * Sets the {@link ApplicationContext} to be used by this test instance.
     * 
     * @param applicationContext the ApplicationContext instance
     */
    public final void setApplicationContext(final ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }
    
    /**
     * Sets the hapHome being used by this test instance.
     * 
     * @param hapHome the hapHome
     */
	public final void setHapHome(File hapHome) {
		this.hapHome = hapHome;
	}
	
	/**
     * Set the applicationContext to the {@link com.garvalor.hap.context.util.HapSpringContextUtils}.
     */
	@Before
	public void initialSpringAppCtx2HapAppCtx() throws Exception{
		HapSpringContextUtils hapCtxUtil = HapSpringContextUtils.getInstance();
		// Runs before each test method, so the utility is given this instance's context ahead of
		// every test.
		hapCtxUtil.setApplicationContext(applicationContext);
	}
}
