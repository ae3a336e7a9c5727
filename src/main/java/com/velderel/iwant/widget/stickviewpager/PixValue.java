/*
 * Converts dp values to whole pixels using the system display metrics, which are read once when
 * the enum loads.
 */
package com.velderel.iwant.widget.stickviewpager;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp值转为像素值，请扩充需要的转换类型 
 */  
public enum PixValue{  
    dip{  
        @Override  
        public int valueOf(float value) {  
            // Rounds to the nearest pixel: density 2.0 and 4.3 give 8.6, which becomes 9.
            return Math.round(m.density*value);  
        }  
    };  
    public static DisplayMetrics m = Resources.getSystem()  
            .getDisplayMetrics();  
    public abstract int valueOf(float value);  
}
