/*
 * Turns a symbolic request into a server call. A string is matched against the static field values
 * of the URL class named by the host settings. The matching field's annotations supply the
 * parameter names and, in one overload, the request options. Parameter values are paired with
 * those names in a RequestParam, which goes to the inherited getBean together with the field's
 * value as URL, the options and the callback. accessQuietly skips the field lookup and passes a
 * plain URL.
 */
package com.core.engine.impl;

import com.core.activity.BaseActivity;
import com.core.annotation.AccessParameterNames;
import com.core.annotation.AccessSettings;
import com.core.engine.BaseEngine;
import com.core.net.RequestParam;

import java.lang.reflect.Field;

public class ServerDataAccesser extends BaseEngineSupport {

	/**
	 * Request method choice; the eight-argument access maps GET to code 1 and POST to code 2 for
	 * getBean.
	 */
	public enum Method {
		GET, POST
	}

	/**
	 * Host settings, which supply the class whose public static fields declare the request URLs.
	 */
	private BaseActivity.BaseEngineSettings settings;

	public ServerDataAccesser(BaseActivity.BaseEngineSettings settings) {
		this.settings = settings;
	}

	@Override
	public BaseActivity.BaseEngineSettings getSettings() {
		return settings;
	}

	/**
	 * Scans the public fields of the declared URL class, reading each one as static through
	 * get(null), and returns the first whose string value equals value. Any exception while
	 * reading ends the scan, for example an instance field or a null field value. That case, or no
	 * match at all, ends in a RuntimeException.
	 */
	public Field getFieldNameByValueInDeclareUrlPattenerClass(String value) {
		try {
			for (Field temp : settings.getDeclareUrlPattenerClass()
					.getFields()) {
				if (temp.get(null).toString().equals(value)) {
					return temp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new RuntimeException("\u6ca1\u6709\u5728"
				+ settings.getDeclareUrlPattenerClass().getName() + "\u4e2d\u627e\u5230\u5c5e\u6027\u503c\u4e3a"
				+ value + "\u7684\u5b57\u6bb5!");
	}

	public <T> void accessQuietly(RequestParam param, String url,
			Class<T> cast, BaseEngine.DataCallBack<T> callback) {
		// No field lookup here: no dialog, no persistence, mandatory refresh and method code 1
		// (GET), with url used as given.
		getBean(param, false, false, true, 1, callback, url, cast);
	}

	/**
	 * Resolves the field and takes parameter names from its AccessParameterNames; every other
	 * option comes from the arguments.
	 */
	public <T> void access(String declareFieldValue, boolean hasDialog,
			boolean persistence, boolean mandatoryRefresh, Method postOrGet,
			String[] paramValues, Class<T> cast,
			BaseEngine.DataCallBack<T> callback) {
		Field field = getFieldNameByValueInDeclareUrlPattenerClass(declareFieldValue);

		AccessParameterNames anno = field
				.getAnnotation(AccessParameterNames.class);
		if (anno == null || anno.value() == null) {
			throw new RuntimeException(
					"not found AccessParameterNames from given field,please check class["
							+ settings.getDeclareUrlPattenerClass()
							+ "]field["
							+ field.getName() + "]");
		}
		String[] paramNames = anno.value();
		if (anno == null || anno.value() == null) {
			throw new RuntimeException(
					"not found AccessSettings from given field,please check class["
							+ settings.getDeclareUrlPattenerClass()
							+ "]field["
							+ field.getName() + "]");
		}

		RequestParam param = null;
		// Null or empty values send no parameters, and param stays null. Otherwise both arrays
		// must have equal length and are paired by index: names {"id","page"} with values
		// {"7","2"} put id=7 and page=2.
		if (paramValues != null && paramValues.length != 0) {
			if (paramNames != null && paramNames.length != 0
					&& paramNames.length == paramValues.length) {
				param = RequestParam.getInstance();
				for (int i = 0; i < paramNames.length; i++) {
					param.putParam(paramNames[i], paramValues[i]);
				}
			} else {
				throw new RuntimeException(
						"request parameter names No corresponding with given paramsValues,because parameter names array size is "
								+ paramNames.length
								+ ",but parameter values array size is "
								+ paramValues.length);
			}
		}
		// Exceptions from the field read or from getBean are printed here rather than rethrown,
		// unlike in the four-argument overload.
		try {
			getBean(param, hasDialog, persistence, mandatoryRefresh,
					postOrGet == Method.GET ? 1 : 2, callback, field.get(null)
							.toString(), cast);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like the overload above, but dialog, persistence, refresh and method code all come from the
	 * field's AccessSettings, which the field must carry.
	 */
	public <T> void access(String declareFieldValue, String[] paramValues,
			Class<T> cast, BaseEngine.DataCallBack<T> callback) {
		Field field = getFieldNameByValueInDeclareUrlPattenerClass(declareFieldValue);

		AccessParameterNames anno = field
				.getAnnotation(AccessParameterNames.class);
		if (anno == null || anno.value() == null) {
			throw new RuntimeException(
					"not found AccessParameterNames from given field,please check class["
							+ settings.getDeclareUrlPattenerClass()
							+ "]field["
							+ field.getName() + "]");
		}
		String[] paramNames = anno.value();

		AccessSettings settingAnno = field
				.getAnnotation(AccessSettings.class);
		if (anno == null || anno.value() == null) {
			throw new RuntimeException(
					"not found AccessSettings from given field,please check class["
							+ settings.getDeclareUrlPattenerClass()
							+ "]field["
							+ field.getName() + "]");
		}

		RequestParam param = null;
		if (paramValues != null && paramValues.length != 0) {
			if (paramNames != null && paramNames.length != 0
					&& paramNames.length == paramValues.length) {
				param = RequestParam.getInstance();
				for (int i = 0; i < paramNames.length; i++) {
					param.putParam(paramNames[i], paramValues[i]);
				}
			} else {
				throw new RuntimeException(
						"request parameter names No corresponding with given paramsValues,because parameter names array size is "
								+ paramNames.length
								+ ",but parameter values array size is "
								+ paramValues.length);
			}
		}
		try {
			getBean(param, settingAnno.hasDialog(),
					settingAnno.persistence(),
					settingAnno.mandatoryRefresh(),
					settingAnno.accessMethod(), callback, field.get(null)
							.toString(), cast);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
