/*
 * Test.jiami writes each character's code joined by @, and Test.jiemi reads that back, for ASCII
 * and Chinese text alike.
 */
package com.pribera.cms.download.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JiamiTest {

	@org.junit.jupiter.api.Test
	void jiamiWritesTheCharCodesThatJiemiReadsBack() {
		assertEquals("72@105", Test.jiami("Hi"));
		assertEquals("Hi", Test.jiemi("72@105"));
		assertEquals("模板1", Test.jiemi(Test.jiami("模板1")));
	}
}
