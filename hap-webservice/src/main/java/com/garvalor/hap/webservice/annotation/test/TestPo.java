package com.garvalor.hap.webservice.annotation.test;

/**
 * A data row of HapResponseTest, bound by JAXB.
 */
public class TestPo {
}
