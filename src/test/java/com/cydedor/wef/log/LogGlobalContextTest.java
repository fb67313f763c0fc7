/*
 * Expects the shared LogGlobalContext instance to report levels of 200 (common), 1000 (danger
 * time) and 300 (danger record number).
 */
package com.cydedor.wef.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LogGlobalContextTest {

	@Test
	public void readsLevelsFromLogConfig() {
		LogGlobalContext context = LogGlobalContext.getInstance();
		assertEquals(200, context.getLevelCommon());
		assertEquals(1000, context.getLevelDangerTime());
		assertEquals(300, context.getLevelDangerRecondNumber());
	}
}
