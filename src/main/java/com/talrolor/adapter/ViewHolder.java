/*
 * Caches a row's text, image and layout views; an adapter in this package with its own inner
 * ViewHolder shadows this class.
 */
package com.talrolor.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    TextView tv_city_message_name, tv_age, tv_city_message_time, tv_content, tv_f_content;
    ImageView iv_city_message_head, iv_city_message_pic, iv_sex, iv_like;
    LinearLayout ll_sex;
}
