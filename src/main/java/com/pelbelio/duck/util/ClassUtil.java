/*
 * Reflection helpers that reach object properties by name. Accessor names are built by
 * upper-casing the first letter of the property, and field types are looked up in the class and
 * its direct superclass.
 */
package com.pelbelio.duck.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/***
 * 类处理工具
 */
public class ClassUtil {
	/**
	 * 取 getter 方法
	 */
	public static Object getter(Object obj, String att) {
		Object o = null;
		try {
			// Property "name" becomes getName. An empty name, a missing method or a failed call
			// prints the stack trace and returns null.
			StringBuffer tempString = new StringBuffer();
			tempString.append(String.valueOf(att.charAt(0)).toUpperCase());
			tempString.append(att.substring(1, att.length()));
			Method method = obj.getClass().getMethod("get" + tempString.toString());
			o = method.invoke(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * The setter is found by its exact parameter type, so an int field needs int.class and not
	 * Integer.class. Failures are printed, not thrown.
	 */
	public static void setter(Object obj, String att, Object value, Class<?> type) {
		try {
			StringBuffer tempString = new StringBuffer();
			tempString.append(String.valueOf(att.charAt(0)).toUpperCase());
			tempString.append(att.substring(1, att.length()));
			Method method = obj.getClass().getMethod("set" + tempString.toString(), type);
			method.invoke(obj, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Class<?> getPropertyType(Object object, String propertyName) {
		Class<?> classs = null;
		try {
			classs = Class.forName(object.getClass().getName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Field[] fields = classs.getDeclaredFields();
		Class<?> superClass = classs.getSuperclass();
		Field[] supFields = superClass.getDeclaredFields();

		// superclass fields first, then the class's own fields
		Field[] tempFields = new Field[fields.length + supFields.length];
		System.arraycopy(fields, 0, tempFields, supFields.length, fields.length);
		System.arraycopy(supFields, 0, tempFields, 0, supFields.length);

		// Only the class and its direct superclass are searched. Because the superclass fields
		// come first, a superclass field wins when names clash, and no match returns null.
		for (Field field : tempFields) {
			if (field.getName().equals(propertyName)) {
				return field.getType();
			}
		}
		return null;
	}
}
