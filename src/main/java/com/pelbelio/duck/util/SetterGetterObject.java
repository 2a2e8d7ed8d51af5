/*
 * Wraps one object so its properties can be read, written and type-checked by name through
 * ClassUtil's reflection helpers.
 */
package com.pelbelio.duck.util;

public class SetterGetterObject {
	private Object mObject;

	public SetterGetterObject(Object object) {
		this.mObject = object;
	}

	/**
	 * ClassUtil.setter handles its own errors, so a true result does not confirm that the value
	 * was set.
	 */
	public boolean setValue(String property, Object value, Class<?> type) {
		try {
			ClassUtil.setter(mObject, property, value, type);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public Object getValue(String property) {
		return ClassUtil.getter(mObject, property);
	}

	public Class<?> getPropertyType(String property) {
		return ClassUtil.getPropertyType(mObject, property);
	}
}
