package com.garvalor.hap.test.context.junit38;

import com.garvalor.hap.context.util.HapSpringContextUtils;
import com.garvalor.hap.test.HapAppContextAware;
import com.garvalor.hap.test.context.support.HapAppConfigTestExecutionListener;
import com.garvalor.hap.test.context.support.JndiInjectionTestExecutionListener;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.test.annotation.ExpectedException;
import org.springframework.test.annotation.ProfileValueSource;
import org.springframework.test.annotation.ProfileValueUtils;
import org.springframework.test.annotation.Repeat;
import org.springframework.test.annotation.Timed;
import org.springframework.test.context.TestContextManager;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.springframework.test.context.support.DirtiesContextTestExecutionListener;

/**
 * Listeners run in the listed order, so JNDI and hap setup run before Spring dependency injection
 * on each test instance.
 */
@TestExecutionListeners({JndiInjectionTestExecutionListener.class, HapAppConfigTestExecutionListener.class, 
	DependencyInjectionTestExecutionListener.class, DirtiesContextTestExecutionListener.class})
public class AbstractJUnit38HapAppContextTests extends TestCase implements HapAppContextAware, ApplicationContextAware{

	// Static, so the count covers every instance and subclass in the JVM and is never reset.
	private static int disabledTestCount = 0;
	
	protected ApplicationContext applicationContext;
	protected File hapHome;
	protected final Log logger = LogFactory.getLog(getClass());
	protected final ProfileValueSource profileValueSource;
    // Built from getClass(), so the annotations of the concrete subclass are read, not only this
    // class.
    private final TestContextManager testContextManager = new TestContextManager(getClass());

	/**
     * Creates a new test instance and resolves its
     * {@link ProfileValueSource}.
     */
    public AbstractJUnit38HapAppContextTests() {
    	profileValueSource = ProfileValueUtils.retrieveProfileValueSource(getClass());
    }

    /**
     * Creates a new test instance with the given name and resolves its
     * {@link ProfileValueSource}.
     * 
     * @param name the name of the test
     */
    public AbstractJUnit38HapAppContextTests(String name) {
        super(name);
    	profileValueSource = ProfileValueUtils.retrieveProfileValueSource(getClass());
    }

    /**
     * Returns the number of tests that were disabled in the current
     * environment.
     * 
     * @return the current disabled test count
     */
    public static int getDisabledTestCount() {
    	return disabledTestCount;
    }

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
     * Calls {@link TestCase#setUp()} and then hands the
     * {@link ApplicationContext} over to the hap context utilities.
     * 
     * @see TestCase#setUp()
     * @throws Exception allows exceptions that occur during setUp() to propagate
     */
    @Override
    protected void setUp() throws Exception {
    	super.setUp();
    	// The context is already set here because runBare prepared the instance before runManaged
    	// called setUp.
    	this.initialSpringAppCtx2HapAppCtx();
    }
    
    /**
     * Set the applicationContext to the {@link com.garvalor.hap.context.util.HapSpringContextUtils}.
     */
	public void initialSpringAppCtx2HapAppCtx() throws Exception{
		HapSpringContextUtils hapCtxUtil = HapSpringContextUtils.getInstance();
		hapCtxUtil.setApplicationContext(applicationContext);
	}
	
    /**
     * Override to run the test and wait for it to complete.
     * <p>This method is called by JUnit.
     * @see junit.framework.TestCase#runBare()
     */
    @Override
    public void runBare() throws Throwable {
        // 准备测试实例
        testContextManager.prepareTestInstance(this);
		
        // Every instance is prepared, but a disabled test is then neither set up nor run, only
        // counted.
        final Method testMethod = getTestMethod();
        // Profile values are checked on both the method and the class; a disabled test passes
        // silently rather than failing.
        if (ProfileValueUtils.isTestEnabledInThisEnvironment(this.profileValueSource,testMethod, getClass())) {
    		runTestTimed(new TestExecutionCallback() {
                public void run() throws Throwable {
                    runManaged(testMethod);
                }
            }, testMethod);
    	}else{
    		recordDisabled(testMethod);
    	}
    }

    /**
     * Get the current {@linkplain TestCase#getName() test method}.
     */
    private Method getTestMethod() {
        // getName() must name a public no-argument method. fail() throws, so a null testMethod is
        // never used below.
        assertNotNull("TestCase.getName() cannot be null", getName());
        Method testMethod = null;
        try {
            testMethod = this.getClass().getMethod(getName(), (Class[]) null);
        } catch (NoSuchMethodException ex) {
            fail("Method \"" + getName() + "\" not found");
        }
        if (!Modifier.isPublic(testMethod.getModifiers())) {
            fail("Method \"" + getName() + "\" should be public");
        }
        return testMethod;
    }

    /**
     * Runs the {@link TestExecutionCallback test execution callback},
     * failing if it takes longer than the {@link Timed @Timed} limit
     * of the test method.
     */
    private void runTestTimed(TestExecutionCallback tec, Method testMethod) throws Throwable {
    	// The timed span covers all repeats, including listener calls, setUp and tearDown, because
    	// the callback runs runManaged.
    	Timed timed = testMethod.getAnnotation(Timed.class);
    	if (timed == null) {
    		runTest(tec, testMethod);
    	} else {
    		long startTime = System.currentTimeMillis();
    		try {
    			runTest(tec, testMethod);
    		} finally {
    			// Checked in finally, so an overrun replaces any exception the test threw. With a
    			// limit of 100, 100 ms passes and 101 ms fails.
    			long elapsed = System.currentTimeMillis() - startTime;
    			if (elapsed > timed.millis()) {
    				fail("Took " + elapsed + " ms; limit was " + timed.millis());
    			}
    		}
    	}
    }

    /**
     * Runs the supplied {@link  TestExecutionCallback callback},
     * detecting if the {@linkplain Method test method} is configured
     * with the {@link ExpectedException @ExpectedException} or
     * {@link Repeat @Repeat} annotations.
     * 
     * @param tec 
     * @param testMethod
     * @throws Throwable 
     */
    private void runTest(TestExecutionCallback tec, Method testMethod) throws Throwable {
		// Consider @ExpectedException and @Repeat annotations:
        ExpectedException expectedExceptionAnnotation = testMethod.getAnnotation(ExpectedException.class);
        final boolean exceptionIsExpected = (expectedExceptionAnnotation != null && expectedExceptionAnnotation.value() != null);
        Class<? extends Throwable> expectedException = (exceptionIsExpected ? expectedExceptionAnnotation.value() : null);

        Repeat repeatAnnotation = testMethod.getAnnotation(Repeat.class);
        // A missing @Repeat, or a value of 0 or 1, runs the test once.
        final int repeats = ((repeatAnnotation != null && repeatAnnotation.value() > 1) ? repeatAnnotation.value() : 1);

        for (int i = 0; i < repeats; i++) {
            try {
                if ((repeats > 1) && logger.isInfoEnabled()) {
                    logger.info("Repetition " + (i + 1) + " of test " + testMethod.getName());
                }

                // 运行测试方法
                tec.run();

                if (exceptionIsExpected) {
                    fail("Expected exception: " + expectedException.getName());
                }
            } catch (Throwable ex) {
                if (exceptionIsExpected) {
                    // Subclasses of the expected type also count as a match. Any other type fails,
                    // with the real exception kept as the cause.
                    if (!expectedException.isAssignableFrom(ex.getClass())) {
						AssertionFailedError assertionError = new AssertionFailedError(
								"Unexpected exception, expected <" + expectedException.getName() + "> " +
								"but was <" + ex.getClass().getName() + ">");
						assertionError.initCause(ex);
						throw assertionError;
                    }
                }
                else {
                    // An unexpected exception stops the remaining repetitions.
                    throw ex;
                }
            }
        }
    }
    
    private interface TestExecutionCallback {

        void run() throws Throwable;
    }
    
    /**
	 * Run the supplied {@link Method test method}
	 * with configured {@link TestExecutionListener listeners} and according
	 * to the following execution chain.
	 * <ol>
	 * <li>{@link TestContextManager#beforeTestMethod(Object, Method)}</li>
	 * <li>{@link #setUp() setUp()}</li>
	 * <li>{@link #runTest()}</li>
	 * <li>{@link #tearDown() tearDown()}</li>
	 * <li>{@link TestContextManager#afterTestMethod(Object, Method, Throwable)}</li>
	 * </ol>
	 * @param testMethod the current test method
	 * @throws Throwable if any exception is thrown; does not throw any
	 * explicitly declared exceptions, but does declare {@link Throwable}
	 * in order to comply with the signature of {@link TestExecutionCallback}
	 * @see #runTest()
	 */
    private void runManaged(Method testMethod) throws Throwable {
        // The first failure wins. Later failures from tearDown or afterTestMethod are dropped when
        // an earlier one exists.
        Throwable afterTestMethodException = null;
		boolean reachedTest = false;
        try {
            this.testContextManager.beforeTestMethod(this, testMethod);
            setUp();
			reachedTest = true;
            runTest();
        } catch (Throwable ex) {
            afterTestMethodException = ex;
        } finally {
            try {
                // tearDown runs only if setUp finished, so it never cleans up after a setUp that
                // failed.
                if (reachedTest)
				    tearDown();
            } catch (Throwable ex) {
                if (afterTestMethodException == null) {
                    afterTestMethodException = ex;
                }
            }
            try {
                // Always called, even when beforeTestMethod or setUp threw, and it receives the
                // first failure or null.
                this.testContextManager.afterTestMethod(this, testMethod, afterTestMethodException);
            } catch (Throwable ex) {
                if (afterTestMethodException == null) {
                    afterTestMethodException = ex;
                }
            }
        }
        if (afterTestMethodException != null) {
        	// Only one level is unwrapped, so a wrapped assertion failure surfaces as itself.
        	if (afterTestMethodException.getCause() instanceof AssertionError) {
				afterTestMethodException = afterTestMethodException.getCause();
			}
            throw afterTestMethodException;
        }
    }
    
    // Protected so subclasses can change how disabled tests are reported; the count still rises
    // only here.
    protected void recordDisabled(Method testMethod) {
    	++disabledTestCount;
    	if (logger.isInfoEnabled()) {
    		logger.info("**** " + getClass().getName() + "." + getName() +
    				"() is disabled in this environment. " +
    				"Total disabled tests = " + getDisabledTestCount());

    	}
    }
}
