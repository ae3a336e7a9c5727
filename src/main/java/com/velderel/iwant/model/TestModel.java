/*
 * Serializable record of id, title and content strings.
 */
package com.velderel.iwant.model;

import java.io.Serializable;

public class TestModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String content;
}
