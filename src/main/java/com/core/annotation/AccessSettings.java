package com.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口的访问设置
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AccessSettings {

	/**
	 * 1 为get请求, 2 为post请求
	 */
	int accessMethod();

	/**
	 * 请求时是否显示加载对话框
	 */
	boolean hasDialog();

	/**
	 * 是否忽略缓存,强制从网络获取
	 */
	boolean mandatoryRefresh();

	/**
	 * 是否把返回的实体存储到缓存
	 */
	boolean persistence();
}
