/*
 * Empty public class with no fields or methods.
 */
package com.pelbelio.goodteacher.carlton.map.google;

public class TestGoogle {
}
