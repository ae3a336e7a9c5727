/*
 * Plain Serializable record of five public string fields, with no behaviour of its own.
 */
package com.velderel.iwant.model;

import java.io.Serializable;

public class ADModel implements Serializable {
	private static final long serialVersionUID = 4L;
	public String id;
	public String buid;
	public String url;
	public String shops_name;
	public String file;
}
