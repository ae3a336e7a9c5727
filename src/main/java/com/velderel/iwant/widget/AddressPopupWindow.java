/*
 * Shows a full-width popup with three linked wheels for province, city and district, filled from
 * the ProvinceModel list given at construction. A change on one wheel cascades downward: the
 * province wheel rebuilds the city wheel, which rebuilds the district wheel. Every path ends in
 * updateAddress, which writes the joined names to the address TextView and the area ids to the
 * three hidden TextViews. While the popup is open the activity window is dimmed to 0.8 alpha;
 * dismissal sets it back to 1.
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
import com.velderel.iwant.model.CityModel;
import com.velderel.iwant.model.DistrictModel;
import com.velderel.iwant.model.ProvinceModel;
import com.velderel.iwant.widget.wheelview.OnWheelChangedListener;
import com.velderel.iwant.widget.wheelview.WheelView;
import com.velderel.iwant.widget.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择：三个滚轮，选中的省市区名写入地址，各自的ID写入三个隐藏的TextView
 */
public class AddressPopupWindow extends PopupWindow implements OnWheelChangedListener {

    private Activity context;

    private View conentView;

    private TextView mTv_address;

    private TextView mTv_province;

    private TextView mTv_city;

    private TextView mTv_qu;

    /**
     * Needs at least one province, because the province wheel's current item is used as an index
     * into this list.
     */
    private List<ProvinceModel> mProvinces;

    private WheelView mWv_province;

    private WheelView mWv_city;

    private WheelView mWv_district;

    public AddressPopupWindow(Activity mcontext, TextView tv_address, List<ProvinceModel> provinces,
            TextView tv_province, TextView tv_city, TextView tv_qu) {

        this.context = mcontext;
        mTv_address = tv_address;
        mProvinces = provinces;
        mTv_province = tv_province;
        mTv_city = tv_city;
        mTv_qu = tv_qu;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.area_choose, null);
        // The popup spans the display width, and its height follows the inflated layout.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 点击外部消失
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.AnimationPreview);

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });

        // Filling the wheels also runs updateAddress once, so the target TextViews hold the first
        // entries before the user touches anything.
        setUpWheelView();

        // The window stays dimmed until the dismiss listener above resets alpha to 1.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.8f;
        context.getWindow().setAttributes(params);
    }

    private void setUpWheelView() {
        mWv_province = (WheelView) conentView.findViewById(R.id.id_province);
        mWv_city = (WheelView) conentView.findViewById(R.id.id_city);
        mWv_district = (WheelView) conentView.findViewById(R.id.id_district);
        mWv_province.addChangingListener(this);
        mWv_city.addChangingListener(this);
        mWv_district.addChangingListener(this);
        mWv_province.setVisibleItems(7);
        mWv_city.setVisibleItems(7);
        mWv_district.setVisibleItems(7);

        List<String> names = new ArrayList<String>();
        for (ProvinceModel province : mProvinces) {
            names.add(province.area_name);
        }
        // Wheel index i stands for mProvinces.get(i), in the order the list was given.
        mWv_province.setViewAdapter(new ArrayWheelAdapter<String>(context, names.toArray(new String[0])));
        updateCities();
    }

    /**
     * Every lookup below starts here, so all reads follow the wheels' current positions.
     */
    private ProvinceModel province() {
        return mProvinces.get(mWv_province.getCurrentItem());
    }

    private List<CityModel> cities() {
        List<CityModel> cities = province().list_a;
        // A province without cities yields an empty list, so the city wheel is empty and the
        // address stops at the province name.
        return cities == null ? new ArrayList<CityModel>() : cities;
    }

    private List<DistrictModel> districts() {
        List<CityModel> cities = cities();
        // With no cities there is no city to index, so the districts come out empty; otherwise the
        // city wheel's current item picks the city.
        List<DistrictModel> districts = cities.isEmpty() ? null : cities.get(mWv_city.getCurrentItem()).list_b;
        return districts == null ? new ArrayList<DistrictModel>() : districts;
    }

    private void updateCities() {
        List<String> names = new ArrayList<String>();
        for (CityModel city : cities()) {
            names.add(city.area_name);
        }
        // Setting a new adapter is what makes the city wheel show the newly chosen province's
        // cities.
        mWv_city.setViewAdapter(new ArrayWheelAdapter<String>(context, names.toArray(new String[0])));
        updateDistricts();
    }

    private void updateDistricts() {
        List<String> names = new ArrayList<String>();
        for (DistrictModel district : districts()) {
            names.add(district.area_name);
        }
        mWv_district.setViewAdapter(new ArrayWheelAdapter<String>(context, names.toArray(new String[0])));
        updateAddress();
    }

    /** 把当前选中的省市区写入地址和隐藏的ID */
    private void updateAddress() {
        ProvinceModel province = province();
        String address = province.area_name;
        String cityId = "";
        String quId = "";
        // Example: province A with city B and no districts gives the address "A B", A's id, B's id
        // and an empty district id.
        if (!cities().isEmpty()) {
            CityModel city = cities().get(mWv_city.getCurrentItem());
            address += " " + city.area_name;
            cityId = city.area_id;
        }
        if (!districts().isEmpty()) {
            DistrictModel district = districts().get(mWv_district.getCurrentItem());
            address += " " + district.area_name;
            quId = district.area_id;
        }
        mTv_address.setText(address);
        mTv_province.setText(province.area_id);
        mTv_city.setText(cityId);
        mTv_qu.setText(quId);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change needs new cities and districts, a city change only new districts, and
        // a district change only a new address.
        if (wheel == mWv_province) {
            updateCities();
        } else if (wheel == mWv_city) {
            updateDistricts();
        } else {
            updateAddress();
        }
    }
}
