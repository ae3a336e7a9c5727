/*
 * Serializable notice holding an id, a creation time and content, all as strings.
 */
package com.velderel.iwant.model;

import java.io.Serializable;

public class NoticeModel implements Serializable {
	private static final long serialVersionUID = -4785839473270853769L;
	public String id;
	public String createtime;
	public String content;
}
