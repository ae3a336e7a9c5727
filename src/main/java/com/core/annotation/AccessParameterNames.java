/*
 * Kept at runtime for reflection; the order of the array is the order in which parameter values
 * must be supplied.
 */
package com.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口的参数名,按顺序与调用时传入的参数值一一对应
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AccessParameterNames {

	String[] value();
}
