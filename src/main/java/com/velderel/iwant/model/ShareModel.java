/*
 * Holds site_name, site_desc and webURL strings; it is not Serializable.
 */
package com.velderel.iwant.model;

public class ShareModel {

    public String site_name;//标题
    public String site_desc;//分享内容
    public String webURL;
}
