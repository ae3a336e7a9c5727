/*
 * Lists coupons or discounts, each with an avatar, name, validity range, counts and a
 * type-specific amount. The from value picks how the amount is shown, and a non-empty mymanger,
 * together with a logged-in user, turns on the status label that is worked out from each item's
 * status code. For a rejected item a delete link is shown; tapping it opens a confirmation dialog.
 * Confirming sends a delete request through the hosting BaseActivity's data accesser, which
 * broadcasts "deleteSuccess" when the server returns code 10000.
 */
package com.talrolor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine;
import com.core.utils.ImageUtils;
import com.talrolor.model.DiscountList;
import com.talrolor.model.Httptring;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

import java.util.ArrayList;

public class DiscountAdapter extends BaseAdapter{

	private Context context;
	/**
	 * This field is held but never read; the list below is what binds the rows.
	 */
	private DiscountList info;
	private ArrayList<DiscountList.ResultCode> mList;
	private String from;
	private String mymanger;
	/**
	 * These constants are the values compared against from and mymanger. Only VOUCHER and DISCOUNT
	 * change how the rows are drawn.
	 */
	public final static String VOUCHER="voucher";//代金劵
	public final static String DISCOUNT="discount";//折扣
	public final static String MANGET="manger";//我的优惠劵/折扣
	public final static String NEARBY="nearby";//附近优惠劵/折扣
	
	
	
	
	public DiscountAdapter(Context context, DiscountList info,String from,String mymanger) {
		this.context = context;
		this.info = info;
		this.from = from;
		this.mymanger = mymanger;
		mList = info.getResultCode();
	}
	

	@Override
	public int getCount() {
		// A missing result list shows an empty view. getView also checks the list for null for the
		// same reason.
		return mList==null? 0 : mList.size();
	}

	@Override
	public DiscountList.ResultCode getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_discount, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_head=(ImageView)convertView.findViewById(R.id.iv_head);
			viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_get=(TextView)convertView.findViewById(R.id.tv_get);
			viewHolder.tv_delete=(TextView)convertView.findViewById(R.id.tv_delete);
			
			viewHolder.tv_full=(TextView)convertView.findViewById(R.id.tv_full);
			viewHolder.tv_subtarct=(TextView)convertView.findViewById(R.id.tv_subtract);
			viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tv_money=(TextView)convertView.findViewById(R.id.tv_money);//代金券
			viewHolder.tv_remain=(TextView)convertView.findViewById(R.id.tv_remain);
			viewHolder.tv_count=(TextView)convertView.findViewById(R.id.tv_count);
			viewHolder.ll_discount=(LinearLayout)convertView.findViewById(R.id.ll_discount);
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(mList!=null){
			// An empty or null avatar clears both the drawable and the tag, so a reused row keeps
			// no image from an earlier item.
			if(!TextUtils.isEmpty(mList.get(position).getAvatar())&&mList.get(position).getAvatar().length()>=4){
				String httpStr=mList.get(position).getAvatar().substring(0,4);
				if("http".equals(httpStr)){
					ImageUtils.getInstance(context).setImage(viewHolder.iv_head,mList.get(position).getAvatar());
				}else{
					ImageUtils.getInstance(context).setImage(viewHolder.iv_head,"http://203.0.113.10:8080/"+ mList.get(position).getAvatar());
				}
			}else{
				viewHolder.iv_head.setImageDrawable(null);
				viewHolder.iv_head.setTag(null);
			}
			viewHolder.tv_name.setText(mList.get(position).getNames());
			// The start time and end time are joined with the "一" character as a separator.
			viewHolder.tv_time.setText(mList.get(position).getUseStime()+"一"+mList.get(position).getUseEtime());
			// Delete is hidden by default. It becomes visible only when the status is -1 in the
			// manage branch below.
			viewHolder.tv_delete.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(LoginInfo.getID(context))){
				
				if(!TextUtils.isEmpty(mymanger)){
					// The status codes map to labels: 4 is not yet collected, 3 is collected, 0 is
					// pending review, 1 is approved and -1 is rejected. Any other code leaves the
					// label unchanged from its last use.
					if(mList.get(position).getStatus()==4){
						viewHolder.tv_get.setText("未领取");
						viewHolder.tv_get.setTextColor(context.getResources().getColor(R.color.bg_title_bar));
					}else if(mList.get(position).getStatus()==3){
						viewHolder.tv_get.setText("已领取");
						viewHolder.tv_get.setTextColor(context.getResources().getColor(R.color.red_normal));
					}else if(mList.get(position).getStatus()==0){
						viewHolder.tv_get.setText("未审核");
					}else if(mList.get(position).getStatus()==1){
						viewHolder.tv_get.setText("审核通过");
						viewHolder.tv_get.setTextColor(context.getResources().getColor(R.color.bg_title_bar));
					}else if(mList.get(position).getStatus()==-1){
						viewHolder.tv_get.setText("已驳回");
						viewHolder.tv_get.setTextColor(context.getResources().getColor(R.color.red_normal));
						viewHolder.tv_delete.setVisibility(View.VISIBLE);
						
					}
					
				}else{
					viewHolder.tv_get.setVisibility(View.GONE);
				}
				
			}else{
				viewHolder.tv_get.setVisibility(View.GONE);
			}
			viewHolder.tv_count.setText(mList.get(position).getRestAmount()+"");
			viewHolder.tv_remain.setText(mList.get(position).getAmount()+"(剩)"); 
			// from must be non-null because equals is called on it.
			if(from.equals(VOUCHER)){//代金劵
				viewHolder.ll_discount.setVisibility(View.GONE);
				viewHolder.tv_money.setVisibility(View.VISIBLE);
				// The cast drops the fraction, for example 12.9 becomes "12 元代金券".
				viewHolder.tv_money.setText((int)(mList.get(position).getTypeMoney())+" 元代金券");
			}else if(from.equals(DISCOUNT)){//折扣
				viewHolder.tv_full.setText((int)(mList.get(position).getMinAmount())+" ");
				viewHolder.tv_subtarct.setText((int)(mList.get(position).getTypeMoney())+" ");

			}
			// A new listener is set on every bind so that the click uses this row's position and
			// not the position of the row that was reused.
			viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog(position);
					
				}
			});
			
		}
		
		return convertView;
	}
	
	//弹出对话框
		protected void dialog(final int position) {
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setMessage("确定删除");
			builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteDiscount(position);
					dialog.dismiss();
				}

				
			});
			
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			builder.create().show();
		}
	
	//删除代金券
		private void deleteDiscount(int pos) {
			// The request sends the user id, the token and the coupon id, in that order. The
			// context must be a BaseActivity. The local list is left as it is; only a broadcast is
			// sent when the call succeeds.
			int cpid=mList.get(pos).getId();
			 ((BaseActivity)context).getDataAccesser().access("/index.php/api5/woyao/coupon_del", new String[] { LoginInfo.getID(context),LoginInfo.getToken(context),cpid+""}, Httptring.class, new BaseEngine.DataCallBack<Httptring>() {

					@Override
					public void onNewDataComming(Httptring result) {
						if (result.getCode() == 10000) {
							context.sendBroadcast(new Intent("deleteSuccess"));
						}
						// The server's message is shown whether the call succeeded or failed.
						ToastUtil.show(result.getMessage());
						
					}

				});
					
			
			
		}


	class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_get;
		TextView tv_delete;
		
		TextView tv_full;
		TextView tv_subtarct;
		TextView tv_time;
		TextView tv_money;//代金劵
		TextView tv_remain;
		TextView tv_count;
		LinearLayout ll_discount;
	}

}
