/*
 * A TextView that estimates whether its text would need more than a given number of lines, by
 * comparing the text's one-line measured width with the usable width multiplied by that line
 * count.
 */
package com.talrolor.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView{  
    
   
    public MyTextView(Context context, AttributeSet attrs) {  
    super(context, attrs);  
   
    }

    /** 
    * 获取可用的文字宽度 padding 除外的宽度 
    */  
   private int getAvailableWidth() {  
       return getWidth() - getPaddingLeft() - getPaddingRight();  
   }  

    public boolean isOverFlowed(int maxLine)  
    {  
        boolean overFlowed = false;
        
        Paint paint = getPaint();
        String text = getText().toString(); 
        float textViewWidth = paint.measureText(text);
        // Example: usable width 200 px and maxLine 2 give a limit of 400, so text measuring 450 px
        // counts as overflowed; line breaks and word wrapping are not taken into account.
        if(textViewWidth > getAvailableWidth() * maxLine)
        { 
			overFlowed = true; //文字超出 maxLine 行的可用宽度
        } 
        return overFlowed; 
    } 

}
