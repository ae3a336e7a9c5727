/*
 * Kept at runtime for reflection on fields; neither element has a default, so every use must set
 * both.
 */
package com.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用本地json代替网络数据,value为json文件名(位于配置的模型协议包下)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MappingLocalJson {

	boolean useLocalData();

	String value();
}
