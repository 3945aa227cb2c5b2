/*
 * Builds xUtils request parameters by reflecting over a request object's String fields.
 */
package com.example.gtj.utils;

import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class NetUtils {

	/**
	 * Every String field of the request object (public or not, its superclasses' too) as a
	 * query-string parameter named after the field, null sent as "". Static and synthetic fields
	 * are skipped; fields of other types (files) are left to the request class.
	 */
	public static RequestParams getParam(Object req) {
		RequestParams params = new RequestParams();
		if (req == null) {
			return params;
		}
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// Classes are collected root first, so superclass fields come before subclass fields; a
		// base class's uid, for example, precedes a subclass's page.
		for (Class<?> c = req.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getType() != String.class || field.isSynthetic()
						|| Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				try {
					// Makes non-public fields readable.
					field.setAccessible(true);
					String value = (String) field.get(req);
					// Parameter names come from the Java field names, so renaming a field renames
					// the parameter it sends.
					params.addQueryStringParameter(field.getName(), value == null ? "" : value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return params;
	}
}
