/*
 * Popup holding a wheel of three gender labels; on every wheel change it writes the selected label
 * straight into a caller-supplied TextView. The constructor inflates the layout, sizes the popup
 * to the screen width, installs a dismiss listener that restores the activity's opacity, builds
 * the wheel, and finally dims the activity to 0.8. There is no confirm step: whatever item the
 * wheel last changed to is what the TextView shows when the popup closes.
 */
package com.velderel.iwant.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velderel.iwant.R;
import com.velderel.iwant.widget.wheelview.OnWheelChangedListener;
import com.velderel.iwant.widget.wheelview.WheelView;
import com.velderel.iwant.widget.wheelview.adapter.ArrayWheelAdapter;

public class GenderPopupWindow extends PopupWindow implements OnWheelChangedListener {

    /**
     * Order matters: the wheel's item index maps directly onto this array, so indices 0, 1 and 2
     * give these labels in turn.
     */
    private String genders[] = {"男", "女", "保密"};

    private Activity context;

    private View conentView;

    private TextView mTv_gender;

    private WheelView wheelView;

    public GenderPopupWindow(Activity mcontext, TextView tv_gender) {


        this.context = mcontext;
        mTv_gender = tv_gender;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.gender_choose, null);
        context.getWindowManager().getDefaultDisplay().getHeight();
        // Display width in pixels, so the popup spans the full screen horizontally.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置SelectPicPopupWindow的View
        this.setContentView(conentView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(w);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击popwindow以外区域消失
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });

        setUpWheelView();

        // Dimming comes last, after the wheel is built, and only the dismiss listener above undoes
        // it.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.8f;
        context.getWindow().setAttributes(params);


    }

    private void setUpWheelView() {
        wheelView = (WheelView) conentView.findViewById(R.id.wheelView);
        wheelView.addChangingListener(this);

        wheelView.setViewAdapter(new ArrayWheelAdapter<String>(context, genders));
        wheelView.setVisibleItems(7);

    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is the wheel's new index. Scrolling to the second row, for example, gives 1 and
        // sets genders[1]. The index must stay within the array's three entries.
        mTv_gender.setText(genders[newValue]);
    }
}
