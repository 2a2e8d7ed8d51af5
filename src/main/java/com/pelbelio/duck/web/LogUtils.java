/*
 * Captures a throwable's printed stack trace, causes included, into a single string by writing it
 * through a StringWriter.
 */
package com.pelbelio.duck.web;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志工具
 */
public class LogUtils {
	/**
	 * 异常的堆栈信息
	 */
	public static String getErrorStack(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
