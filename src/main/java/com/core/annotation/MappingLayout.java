/*
 * Kept at runtime, so reflection can read the layout id from a class or from one of its fields.
 */
package com.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体类或字段对应的布局id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface MappingLayout {

	int value();
}
