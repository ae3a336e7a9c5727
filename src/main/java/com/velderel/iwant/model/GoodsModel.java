/*
 * Serializable goods record in which prices and coordinates are all strings, with a Size for the
 * thumbnail and a list of Image entries for detail pictures.
 */
package com.velderel.iwant.model;

import java.io.Serializable;
import java.util.List;

public class GoodsModel implements Serializable {
    private static final long serialVersionUID = 9114461817996961123L;
    public String gid;
    public String sid;
    public String thumb;
    public String title;
    public String describe;//商品描述
    public String sale_price;//销售价
    public String price;//售价
    public String classify_name;
    public String classify_id;
    public String shops_address;
    public String shops_name;
    public String tellphone;
    public String type;
    public String ypoint;
    public String xpoint;
    public Size thumb_info;
    public List<Image> picture_details;

    /**
     * Size and Image are inner (non-static) classes, so each instance refers to an enclosing
     * GoodsModel; Java serialization of one also writes that outer object, which is why GoodsModel
     * must stay Serializable.
     */
    public class Size implements Serializable {
        private static final long serialVersionUID = 7622341307539515049L;
        public String width;//宽度
        public String height;//高度
    }

    public class Image implements Serializable {
        private static final long serialVersionUID = -9176444424179381279L;
        public String width;//宽度
        public String height;//高度
        public String img;//图片路径
    }
}
