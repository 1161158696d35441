/*
 * Tests Lcdata parsing and checks: a token XML holding a function tree, a machine list and an org
 * size is parsed into a fresh instance from LcFactory, then action refusals, machine checks and
 * the org size are asserted. Further tests cover the round trip through getValueXml, that separate
 * instances do not share rules, the defaults left by an unparsable token, and LcContext refusing
 * an action when it has no licence. Refusals are read through LcException.getErrorMsg, so the
 * assertions match on message text.
 */
package com.garvalor.hap.context.loader.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvalor.hap.context.LcContext;
import com.garvalor.hap.context.loader.business.support.LcException;
import com.garvalor.hap.context.loader.business.support.LcFactory;

import org.junit.Test;

/**
 * The licence rules. No licence that lets an action through is ever given to LcContext.
 */
public class LcdataTest {

	/**
	 * A root function with three children: org enabled, rpt disabled, old with an endDate already
	 * passed; m holds two comma-separated machine entries, and o gives org size 5.
	 */
	private static final String TOKEN = "<lc isCheckMacAdds=\"true\" isCheckFunc=\"true\" isCheckOrgsize=\"true\">"
			+ "<f code=\"root\" name=\"系统\" disable=\"false\">"
			+ "<f code=\"org\" name=\"机构\" action=\"org.edit\" disable=\"false\"/>"
			+ "<f code=\"rpt\" name=\"报表\" action=\"rpt.run\" disable=\"true\"/>"
			+ "<f code=\"old\" name=\"旧功能\" action=\"old.run\" disable=\"false\" endDate=\"2000-01-01\"/>"
			+ "</f><m><![CDATA[aa-bb,cc-dd]]></m><o><![CDATA[5]]></o></lc>";

	/**
	 * Every call makes a new Lcdata from the factory and parses the token into it.
	 */
	private static Lcdata build(String token) {
		Lcdata lc = Lcdata.buildInstance(LcFactory.getInstance());
		lc.buildValue(token);
		return lc;
	}

	/**
	 * fail throws AssertionError, which the LcException catch does not take, so an action that
	 * passes fails the test; the return after it only satisfies the compiler.
	 */
	private static String refusal(Lcdata lc, String action) {
		try {
			lc.verifyAction(action);
			fail(action + " passed");
			return null;
		} catch (LcException e) {
			return e.getErrorMsg();
		}
	}

	@Test
	public void tokenRulesRefuseDisabledExpiredAndForeignMachines() {
		Lcdata lc = build(TOKEN);
		assertTrue(lc.isSetup());
		assertEquals(Integer.valueOf(5), lc.getOrgSize());
		assertTrue(lc.verifyMacAdds("cc-dd"));
		assertFalse(lc.verifyMacAdds("00-11"));
		// The refusal names the function path as name attributes joined by a comma, root first.
		assertTrue(refusal(lc, "rpt.run").contains("系统,报表功能没授权"));
		assertTrue(refusal(lc, "old.run").contains("功能授权过期"));
		// &#50; is an XML character reference resolved by the parser, so o reads as 12.
		assertEquals(Integer.valueOf(12), build("<lc isCheckFunc=\"false\"><o>1&#50;</o></lc>").getOrgSize());
	}

	@Test
	public void valueXmlReadsBackToTheSameRules() {
		// The XML from getValueXml must parse back into the same machine, org size and function
		// rules.
		Lcdata copy = build(build(TOKEN).getValueXml());
		assertTrue(copy.verifyMacAdds("aa-bb"));
		assertEquals(Integer.valueOf(5), copy.getOrgSize());
		assertTrue(refusal(copy, "rpt.run").contains("功能没授权"));
		assertTrue(refusal(copy, "old.run").contains("功能授权过期"));
	}

	@Test
	public void aLaterTokenDoesNotChangeAnEarlierLicence() {
		Lcdata first = build(TOKEN);
		// The result is discarded; building it must leave first unchanged, so first has no path
		// for x.run.
		build("<lc><f code=\"x\" action=\"x.run\" disable=\"true\"/></lc>");
		// An action the licence does not know gives an empty path, not null.
		assertEquals("", first.getFuncPath("x.run"));
		assertTrue(refusal(first, "rpt.run").contains("功能没授权"));
	}

	@Test
	public void brokenTokenLeavesLicenceUnset() {
		// The XML is unclosed, so parsing fails; isSetup stays false and all three check flags
		// keep their true defaults.
		Lcdata lc = build("<lc><f code=\"a\">");
		assertFalse(lc.isSetup());
		assertTrue(lc.isCheckMacAdds() && lc.isCheckFunc() && lc.isCheckOrgsize());
	}

	@Test
	public void contextWithoutLicenceRefusesEveryAction() {
		try {
			LcContext.checkLc("org.edit");
			fail("no licence, yet the action passed");
		} catch (LcException e) {
			// -10 is the code getErrorMsg shows in brackets for this refusal.
			assertTrue(e.getErrorMsg().contains("-10"));
		}
	}
}
