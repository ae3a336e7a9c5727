/*
 * Serializable tag; is_default arrives as a string, while isSelected is a boolean that starts
 * false.
 */
package com.velderel.iwant.model;

import java.io.Serializable;

public class TagModel implements Serializable {
	private static final long serialVersionUID = -7955530438255994463L;
	public String name;
	public String id;
	public String is_default;
	public boolean isSelected;
}
