package com.velderel.iwant.widget.photopicker;

import java.io.Serializable;

/**
 * Holds one image's media-store id, file path, added time in seconds, thumbnail path, formatted
 * date and grid section number.
 */
public class Photo implements Serializable{

	private static final long serialVersionUID = 1L;
	public String _id;
	public String data;
	public long dateAdded;
	public String thumbnailData;
	public String time;
	public int section;
	public void setSection(int section){
		this.section = section;
	}

}
