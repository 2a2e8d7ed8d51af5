/*
 * Empty Android test case; its single test method asserts nothing.
 */
package com.pelbelio.goodteacher.TestCase;

import android.test.AndroidTestCase;

public class Test extends AndroidTestCase {
	public void test() {
	}
	
	
}
