/*
 * Serializable category with a nested list of TagModel entries; isSelected and isdefault are plain
 * booleans that stay false until something sets them.
 */
package com.velderel.iwant.model;

import java.io.Serializable;
import java.util.List;

public class ClassifyModel implements Serializable {
    private static final long serialVersionUID = -1663141680492719038L;
    public String name;
    public String id;
    public String file;
    public boolean isSelected;//用于首页帖子分类头列表是否是选中
    public boolean isdefault;//是否是默认
    public List<TagModel> second_level;//某个分类的手艺列表
}
