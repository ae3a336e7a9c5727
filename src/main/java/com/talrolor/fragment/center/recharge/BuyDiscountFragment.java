/*
 * Lists purchasable packages on the buy-voucher page and lets the user pick one and pay for it.
 * Each onResume re-runs initData, which inflates a footer, wires its submit button and requests
 * get_package_list with the stored login id and token. createAdapter wraps the returned
 * BuyDiscountInfo in BuyDiscountAdapter, and onNewDataComming writes the remaining count into the
 * header before the base class handles the data. Tapping a row toggles its check mark and stores
 * that package's id in the static PAID, which the submit button passes to DiscountPayPopupWindow.
 */
package com.talrolor.fragment.center.recharge;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.fragment.ListFragment;
import com.talrolor.adapter.BuyDiscountAdapter;
import com.talrolor.model.BuyDiscountInfo;
import com.talrolor.utils.DiscountPayPopupWindow;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

import java.util.ArrayList;

//////////////////////充值中心 购买代金券页
public class BuyDiscountFragment extends ListFragment {

	private BuyDiscountInfo mList;
	private View footerView;
	private Button mBtn_submit;
	private TextView mTv_discout_num;
	/**
	 * Because this field is static, every instance shares it, and it keeps its value after this
	 * fragment is gone. A value of 0 means no package has been chosen.
	 */
	private static int PAID = 0;
	private SwipeRefreshLayout mRefreshLayout; 
	private BuyDiscountAdapter buyDiscountAdapter;
	private LinearLayout mLv_money;
	
    @Override
    public <T> void onNewDataComming(T newData) {
        if (newData != null) {
        	// The count line is updated only when the reply carries a resultCode, so a reply
        	// without one leaves the previous header text in place.
        	BuyDiscountInfo info = (BuyDiscountInfo)newData;
        	if(info.getResultCode() != null){
        		mTv_discout_num.setText("您目前剩余的可发布代金券数量为: " + info.getResultCode().getRestPacknums());
        	}
        }
        super.onNewDataComming(newData);
    }

    @Override
    protected void findView() {
    	mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
    	// Pull-to-refresh is switched off, so the list reloads only through onResume calling
    	// initData.
    	mRefreshLayout.setEnabled(false);
    }
    
	@Override
	protected void initData() {
		footerView = View.inflate(getContext(), R.layout.layout_buy_discount_footer, null);
		findFooterView(footerView);
		// The new footer is added only when the list holds exactly one footer view. After this
		// footer is added the count is no longer 1, so later onResume calls do not stack more
		// footers.
		if(getAdapterView().getFooterViewsCount() == 1){
			getAdapterView().addFooterView(footerView);
		}
		
		// Parameters are sent in order, login id first and then token, and the reply is parsed as
		// BuyDiscountInfo.
		getDataAccesser().access("/index.php/api5/woyao/get_package_list", new String[] {
						LoginInfo.getID(getContext()),
						LoginInfo.getToken(getContext())
				}, BuyDiscountInfo.class, getCallBack(BuyDiscountInfo.class));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initData();
	};
	
	protected void findFooterView(View footerView) {
		mBtn_submit = (Button) footerView.findViewById(R.id.btn_submit);
		mBtn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// PAID stays 0 until a row is tapped, so pressing submit first only shows the
				// prompt to choose a quantity.
				if(PAID > 0){
					DiscountPayPopupWindow popupWindow = new DiscountPayPopupWindow(getActivity(), PAID);
					// The popup is anchored to the list view and pinned to the bottom centre of
					// the window.
					popupWindow.showAtLocation(findViewById(R.id.lv_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else {
					ToastUtil.show("请选择购买数量");
				}
			}
		});
	}
	
	@Override
	protected void setListener() {
		getAdapterView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Header rows shift list positions: with one header, a tap on list position 1
				// toggles adapter item 0.
				if(BuyDiscountFragment.this.buyDiscountAdapter != null) buyDiscountAdapter.invertCheck(position - BuyDiscountFragment.this.getAdapterView().getHeaderViewsCount());
				// Stores the id of the tapped package for the submit button. A later tap
				// overwrites it.
				BuyDiscountFragment.PAID = BuyDiscountFragment.this.mList.getResultCode().getLists().get((position - 1)).getId();
			}
		});
		
		
	}

	@Override
	protected void loadMore(int page) {
	}

	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}

	@Override
	protected View onCreateHeaderView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_buy_discount_head, null);
	}

	@Override
	protected void findViewFromView(View view) {
		mTv_discout_num = (TextView)view.findViewById(R.id.tv_discout_num);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_common_list, null);
	}

	@Override
	protected void addDataToAdapter(Object newData) {
		ArrayList<BuyDiscountInfo.ResultCode.List> datas = ((BuyDiscountInfo)newData).getResultCode().getLists();
		// A null or empty page tells the base list that nothing more is coming.
		if (datas != null && datas.size() > 0) {
			mList.getResultCode().getLists().addAll(datas);
		} else {
			notifyNoMoreData();
		}
	}

	@Override
	protected BaseAdapter createAdapter(Object data) {
		mList = (BuyDiscountInfo) data;
		
		// A reply with no resultCode, or with fewer than 10 entries, is treated as a single page,
		// so load-more is turned off. For example, 7 packages close load-more, while 10 keep it
		// open.
		if(mList.getResultCode() == null || mList.getResultCode().getLists().size() < 10)closeLoadMore();
		buyDiscountAdapter = new BuyDiscountAdapter(getContext(), mList);
		return buyDiscountAdapter;
	}

}
