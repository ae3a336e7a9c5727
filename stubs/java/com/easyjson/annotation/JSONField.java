/*
 * Stand-in for EasyJson's @JSONField (EasyJson is not served by any registry): names the JSON key
 * of a model field when it differs from the Java name, e.g. @JSONField("fans_nums") int fansNums.
 * com.easyjson.EasyJson reads and writes the field under that key.
 */
package com.easyjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONField {
    String value();
}
