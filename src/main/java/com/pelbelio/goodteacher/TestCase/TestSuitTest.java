package com.pelbelio.goodteacher.TestCase;

import junit.framework.TestSuite;

/**
 * 测试套件类
 */
public class TestSuitTest extends TestSuite {
}
