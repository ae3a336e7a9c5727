/*
 * Stand-in for EasyJson's @JSONClass (EasyJson is not served by any registry). The app puts it,
 * always as @JSONClass("resultCode"), on the nested model classes that arrive in the "resultCode"
 * slot of a reply envelope {"code":..,"message":..,"resultCode":...}. It does not choose a JSON
 * key: fields typed with such a class are read under their own name or @JSONField (for example
 * MerchantDetailInfo.ResultCode.coupon holds DiscountList.ResultCode items under "coupon"). What it
 * does mean to com.easyjson.EasyJson is that the value may come in any of the shapes such a server
 * slot takes: an object, a list, or an empty placeholder ("", false, 0); see EasyJson.
 */
package com.easyjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JSONClass {
    String value();
}
