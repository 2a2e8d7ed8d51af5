package com.pelbelio.goodteacher;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
