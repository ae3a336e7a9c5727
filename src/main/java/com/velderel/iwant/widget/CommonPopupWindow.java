/*
 * Base popup that inflates a layout into itself, dims the host activity to 0.8 opacity as soon as
 * it is constructed, and restores full opacity when dismissed. Subclasses supply setUpPopupView to
 * wire up the inflated views. Both constructors call it last, after sizing, focus and the dismiss
 * listener are in place.
 */
package com.velderel.iwant.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 普通的弹出框，显示时背景变暗，关闭时恢复
 */
public abstract class CommonPopupWindow extends PopupWindow {
    Activity context;


    public CommonPopupWindow(final Activity context, int res, int width, int height) {
        this.context = context;
        View conentView = context.getLayoutInflater().inflate(res, null);
        setContentView(conentView);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // The dimming happens here, at construction, not when the popup is shown, so the activity
        // stays dimmed until this popup is dismissed.
        lp.alpha = 0.8f;
        context.getWindow().setAttributes(lp);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(0xfff4f0f1));
        setOutsideTouchable(true);
        setFocusable(true);
        update();
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });
        // Runs inside the superclass constructor, before a subclass's field initializers and
        // constructor body, so implementations must not rely on those fields.
        setUpPopupView(conentView);
    }

    public CommonPopupWindow(final Activity context, int res, int width, int height, int bg) {
        this.context = context;
        View conentView = context.getLayoutInflater().inflate(res, null);
        setContentView(conentView);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.8f;
        context.getWindow().setAttributes(lp);
        setWidth(width);
        setHeight(height);
        // Same setup as the first constructor, except that the popup background is fully
        // transparent.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);
        update();
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });
        setUpPopupView(conentView);
    }

    abstract public void setUpPopupView(View view);


}
