/*
 * Binds one content object to a ViewGroup and then fans out. The group's own values are injected,
 * and each child SmartView receives the value of the content field mapped to that child's key.
 */
package com.core.smartview;

import android.content.Context;
import android.view.ViewGroup;

import com.core.smartview.ISmartView.RequectInfo;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * 处理包含多个View的View及其子View
 * 
 */
public class SmartGroupView extends SmartView<ViewGroup> {

	public SmartGroupView(Context context) {
		super(context);
	}

	@SuppressWarnings("static-access")
	@Override
	protected boolean canMappingBeanClassToContentView(Class<?> clazz) {
		// A bean class fits this view when its MappingLayout id equals this view's layout id.
		return SmartUtils.getMappingLayoutAnnotation(clazz) == mLayoutId;
	}

	@Override
	protected void attachView(ViewGroup v) {
		// The group itself becomes the current item view, set before the parent class attaches it.
		mCurrentItemView = v;
		super.attachView(v);
	}

	@Override
	protected void dispatchContent(RequectInfo reqInfo, Object content) {
		// Null content changes nothing.
		if (content != null) {
			mData = content;
			mItemData = content;
			InjectValues();
			callLiftCircle(1);
			Set<Integer> keySet = mChildSmartView.keySet();
			// A child whose field is not found is skipped. List and pager children get the field's
			// MappingLayout id as their row or page layout before dispatch, so a plain list value
			// can be drawn.
			for (Integer k : keySet) {
				// 获取内容类中注记有MappingView注解的字段
				Field mappingViewField = SmartUtils.getMappingViewField(k, content);
				if (mappingViewField == null)
					continue;
				int mappingLayoutAnnotation = SmartUtils.getMappingLayoutAnnotation(mappingViewField);
				Object mReqData = null;
				try {
					mReqData = mappingViewField.get(content);
					System.out.println();
				} catch (Exception e) {
					e.printStackTrace();
				} // 获得MappingView注解字段的数据
					// 根据此数据分发个子类
				if (mChildSmartView.get(k) instanceof SmartAdapterView) {
					((SmartAdapterView) mChildSmartView.get(k)).setItemLayoutId(mappingLayoutAnnotation);
				}else if(mChildSmartView.get(k) instanceof SmartPagerView) {
					((SmartPagerView) mChildSmartView.get(k)).setItemLayoutId(mappingLayoutAnnotation);
				}
				mChildSmartView.get(k).dispatchContent(reqInfo, mReqData);
			}
		}
	}
}
