/*
 * Shows the signed-in user's attention list, fetched from the server and grouped by the first
 * letter of each name's pinyin spelling, with a side bar that jumps to a letter. Two tab pairs
 * pick the query: the title tabs set mAct and the category tabs set mType, and every tab click
 * posts the request again with the current pair. getDataFromServer maps each ResultModel into a
 * CityBean, fillData tags it with a letter, and the sorted list goes to a fresh MyAdapter. The
 * same mType/mAct pair also decides which fields are shown, where an item click goes, and which
 * unfollow endpoint a row's button posts to. A successful unfollow removes the row from the shared
 * mDatas list in place.
 */
package com.velderel.iwant.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talrolor.activity.MerchantDetailsActivity;
import com.talrolor.activity.PersonalHomeActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.sidebar.CharacterParser;
import com.velderel.iwant.widget.sidebar.CityBean;
import com.velderel.iwant.widget.sidebar.PinyinComparator;
import com.velderel.iwant.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的关注
 *
 */
public class MyFocusActivity extends Activity {
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private MyAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * The sorted list bound to the adapter. Item clicks and unfollow index into this exact
	 * instance, so the adapter sees removals after notifyDataSetChanged.
	 */
	private List<CityBean> mDatas = new ArrayList<>();
	private PinyinComparator pinyinComparator;
	private MyFocusActivity activity;
	
    private TextView mTv_title_tag0, mTv_title_tag1, mTv_tag0, mTv_tag1;
    private LinearLayout mLl_group;
    /**
     * Equals the screen width divided by the tab count. It is also the distance the cursor slides
     * between tabs.
     */
    private int mCursorWidth;
    private ImageView mImageCursor;
    private Animation mAnimation;
    private  List<ResultModel> mModels = new ArrayList<ResultModel>();
    /**
     * Holds the raw mapped rows and is cleared on every response. fillData wraps the same CityBean
     * objects in a new list.
     */
    private List<CityBean> mList = new ArrayList<>();
    /**
     * Both filters start at "1" and are sent as "type" and "act". They are read again when mapping
     * rows, routing clicks and deciding whether to show unfollow.
     */
    private String mType = "1";
    private String mAct = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_focus);

		// Kept so that anonymous listeners can pass the activity as a Context and call finish on
		// it.
		activity = this;
		
		// The views must be looked up before listeners are attached and before the cursor is
		// sized. The first request is sent last, with both filters at "1".
		initView();
		setListener();
        setUpCursor(2);

		getDataFromServer();
	}
	
	private void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sortListView = (ListView) findViewById(R.id.listview);


        mTv_title_tag0 = (TextView) findViewById(R.id.tv_tag0);
        mTv_title_tag0.setSelected(true);
        mTv_title_tag1 = (TextView) findViewById(R.id.tv_tag1);
        mLl_group = (LinearLayout) findViewById(R.id.ll_group);

        mTv_tag0 = (TextView)findViewById(R.id.tv_cate_tag0);
        mTv_tag1 = (TextView)findViewById(R.id.tv_cate_tag1);

    }

    /**
     * Sizes the cursor to one tab's width. For example, a 1080-pixel display with 2 tabs gives a
     * 540-pixel cursor.
     */
    public void setUpCursor(int tagNum) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mCursorWidth = dm.widthPixels / tagNum;

        mImageCursor = (ImageView) findViewById(R.id.iv_cursor);
        ViewGroup.LayoutParams cursor_Params = mImageCursor.getLayoutParams();

        cursor_Params.width = mCursorWidth;

        mImageCursor.setLayoutParams(cursor_Params);

    }
	
	private void setListener() {
        mTv_tag0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the cursor from the second tab's offset back to 0. setFillAfter keeps it
                // drawn there once the 300 ms animation ends.
                mAnimation = new TranslateAnimation(mCursorWidth, 0, 0, 0);

                mTv_tag0.setTextColor(getResources().getColor(R.color.bg_title_bar));
                mTv_tag1.setTextColor(getResources().getColor(R.color.text_general));

                mAnimation.setFillAfter(true);
                mAnimation.setDuration(300);
                mImageCursor.startAnimation(mAnimation);

                // Only mType changes here and mAct is kept, so the reload combines the new
                // category with the current title tab.
                mType = "1";
                getDataFromServer();

            }
        });

        mTv_tag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the first tab: the cursor moves from 0 to one tab width, and mType
                // becomes "2".
                mAnimation = new TranslateAnimation(0, mCursorWidth, 0, 0);

                mTv_tag0.setTextColor(getResources().getColor(R.color.text_general));
                mTv_tag1.setTextColor(getResources().getColor(R.color.bg_title_bar));

                mAnimation.setFillAfter(true);
                mAnimation.setDuration(300);
                mImageCursor.startAnimation(mAnimation);

                mType = "2";
                getDataFromServer();

            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        mTv_title_tag0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTv_title_tag0.setTextColor(getResources().getColor(R.color.white));
                mTv_title_tag1.setTextColor(getResources().getColor(R.color.bg_title_bar));

                // Swapping the group background marks which title tab is selected, while the text
                // colors swap between white and the title color.
                mLl_group.setBackgroundResource(R.drawable.icon_merchant_nav_left);

                mAct = "1";

                getDataFromServer();

            }
        });
        mTv_title_tag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTv_title_tag0.setTextColor(getResources().getColor(R.color.bg_title_bar));
                mTv_title_tag1.setTextColor(getResources().getColor(R.color.white));

                mLl_group.setBackgroundResource(R.drawable.icon_merchant_nav_right);

                mAct = "2";

                getDataFromServer();
            }
        });
	}

    /**
     * Posts uid and token from LoginInfo together with the current type and act. Each successful
     * response rebuilds the whole list, creates a new adapter, and registers the click and
     * side-bar listeners again.
     */
    private void getDataFromServer() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", LoginInfo.getID(this));
        params.addBodyParameter("token", LoginInfo.getToken(this));
        params.addBodyParameter("type", mType);
        params.addBodyParameter("act", mAct);

        HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/api5/woyao/get_my_attention", params, new HttpRequestAdapter<GsonObjModel<List<ResultModel>>>() {
            @Override
            public void onParseSuccess(GsonObjModel<List<ResultModel>> response, String result) {
                if (response != null) {
                    // resultCode carries the list payload.
                    mModels = response.resultCode;
                    mList.clear();
                    for (ResultModel model : mModels) {
                        CityBean bean = new CityBean();

                        // Only the pair type "2" with act "1" fills rows from the shop fields
                        // (shops_name, thumb, sid). Every other pair uses nickname, avatar and
                        // uid. The click handler below tests the same pair, so uid holds a sid
                        // exactly when it opens MerchantDetailsActivity.
                        if("2".equals(mType) && "1".equals(mAct)){
                            bean.area_name = model.shops_name;
                            bean.avatar = model.thumb;
                            bean.uid = model.sid;
                        }else {
                            bean.area_name = model.nickname;
                            bean.avatar = model.avatar;
                            bean.uid = model.uid;
                        }
                        // unread is filled only for act "1". Otherwise it stays at its default,
                        // and getView hides the badge unless it holds a value other than "0".
                        if("1".equals(mAct)){
                            bean.unread = model.attention_nums;
                        }

                        mList.add(bean);
                    }
                    // fillData sets sortLetters on each bean. getView headers and the side-bar
                    // lookup both read that field.
                    mDatas = fillData(mList);

                    Collections.sort(mDatas, pinyinComparator);
                    // The adapter holds mDatas itself, not a copy, so unfollow's in-place removal
                    // and re-sort show up on notify.
                    adapter = new MyAdapter(activity, mDatas);
                    sortListView.setAdapter(adapter);

                    sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if("2".equals(mType) && "1".equals(mAct)){
                                // position indexes mDatas, which is the same order the adapter
                                // draws.
                                startActivity(new Intent(activity,MerchantDetailsActivity.class).putExtra("id", mDatas.get(position).uid));
                            }else {
                                startActivity(new Intent(activity,PersonalHomeActivity.class).putExtra("id",mDatas.get(position).uid));
                            }

                        }
                    });

                    //设置右侧触摸监听
                    sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                        @Override
                        public void onTouchingLetterChanged(String s) {
                            //该字母首现的位置
                            if (s.equals("!") || s.equals("#") || s.equals("$") || s.equals("*")) {
                                // These four symbols always scroll to the top instead of searching
                                // for a section.
                                sortListView.setSelection(0);
                            } else {
                                // The letter's char code is used as the section. For example, "C"
                                // finds the first row whose sortLetters starts with 'C'. A result
                                // of -1 means no row has that letter, and the list does not move.
                                int position = adapter.getPositionForSection(s.charAt(0));
                                if (position != -1) {
                                    sortListView.setSelection(position);
                                }
                            }

                        }
                    });
                }
            }
        });


    }

    /**
     * Used when mType is "2". Posts the row's uid as "sid" to the unfollow endpoint. On success it
     * drops that bean from mDatas, re-sorts and refreshes. An error result shows its message in a
     * toast.
     */
    private void unFollow(final CityBean model){
        RequestParams params = new RequestParams();
        params.addBodyParameter("sid", model.uid);
        params.addBodyParameter("uid", LoginInfo.getID(MyFocusActivity.this));
        params.addBodyParameter("token", LoginInfo.getToken(MyFocusActivity.this));

        HttpRequestFactory.sendPostRequest(MyFocusActivity.this, "http://203.0.113.10:8080/index.php/api5/woyao/unfollow",params,new HttpRequestAdapter<GsonObjModel<String>>(){
            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                if (response != null){

                    // model is the bean object taken from the adapter's list, which is the same
                    // list as mDatas.
                    mDatas.remove(model);

                    Collections.sort(mDatas, pinyinComparator);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onHttpCodeIsError(BaseModel result) {
                ToastUtil.show(result.message);
            }
        });
    }
    /**
     * Used when mType is not "2". Same flow as unFollow, but the row's uid is sent as "userid" to
     * the unfollow_user endpoint.
     */
    private void unFollowPerson(final CityBean model){
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", model.uid);
        params.addBodyParameter("uid", LoginInfo.getID(MyFocusActivity.this));
        params.addBodyParameter("token", LoginInfo.getToken(MyFocusActivity.this));

        HttpRequestFactory.sendPostRequest(MyFocusActivity.this, "http://203.0.113.10:8080/index.php/api5/woyao/unfollow_user",params,new HttpRequestAdapter<GsonObjModel<String>>(){
            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                if (response != null){

                    mDatas.remove(model);

                    Collections.sort(mDatas, pinyinComparator);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onHttpCodeIsError(BaseModel result) {
                ToastUtil.show(result.message);
            }
        });
    }


    /**
     * Tags each bean with the first letter of area_name's pinyin spelling from characterParser.
     * Beans are modified in place, so the returned list holds the same objects as the input. For
     * example, a name spelled "zhang" gets "Z", and a name whose spelling starts with a digit gets
     * "#".
     */
    private List<CityBean> fillData(List<CityBean> list) {
        List<CityBean> mSortList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            CityBean sortModel = new CityBean();
            sortModel = list.get(i);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(sortModel.area_name);

            // An empty spelling falls back to "#" instead of calling substring on an empty string.
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                // The A–Z check keeps sortLetters a single uppercase letter or "#", which the
                // side-bar and header lookups compare by char.
                sortModel.sortLetters = sortString.toUpperCase();
            } else {
                sortModel.sortLetters = "#";
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }


    /**
     * 适配器
     */
    public class MyAdapter extends BaseAdapter implements SectionIndexer {
        private Context mContext;
        /**
         * This is the list passed in, so it shares the caller's instance.
         */
        private List<CityBean> list = null;

        public MyAdapter(Context mContext, List<CityBean> list) {
            this.mContext = mContext;
            this.list = list;
        }

        /**
         * 当ListView数据发生变化时,调用此方法来更新ListView
         */
        public void updateListView(List<CityBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row through the ViewHolder stored in its tag, and rebinds every
         * field because a reused row still shows the previous item's state.
         */
        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            final CityBean mContent = list.get(position);
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_fans, null);
                viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
                viewHolder.tv_cityname = (TextView) view.findViewById(R.id.tv_selectcity_item);
                viewHolder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
                viewHolder.unRead = (TextView) view.findViewById(R.id.tv_unread);
                viewHolder.unFollow = (TextView) view.findViewById(R.id.tv_un_follow);


                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            //根据position获取分类的首字母的Char asci值
            int section = getSectionForPosition(position);

            //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                viewHolder.catalog.setVisibility(View.VISIBLE);
                viewHolder.catalog.setText(mContent.sortLetters);
            } else {
                viewHolder.catalog.setVisibility(View.GONE);
            }

            viewHolder.tv_cityname.setText(this.list.get(position).area_name);
            if(list.get(position).unread != null && !"0".equals(list.get(position).unread)){
                viewHolder.unRead.setVisibility(View.VISIBLE);
                viewHolder.unRead.setText(list.get(position).unread);
            }else {
                viewHolder.unRead.setVisibility(View.GONE);
            }
            // The unfollow button appears only when act is "1". Its listener is set on every bind,
            // so a recycled view acts on its current position, not a stale one.
            if("1".equals(mAct)) {
                viewHolder.unFollow.setVisibility(View.VISIBLE);
                viewHolder.unFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chooses the shop or the user unfollow endpoint by the category tab in
                        // effect when the button is clicked.
                        if ("2".equals(mType)) {
                            unFollow(list.get(position));
                        } else {
                            unFollowPerson(list.get(position));
                        }
                    }
                });
            } else {
                viewHolder.unFollow.setVisibility(View.GONE);
            }

            // Loads the avatar on every bind, including for recycled rows.
            BitmapHelp.setImageView(mContext,viewHolder.iv_avatar,list.get(position).avatar);
            return view;

        }

        class ViewHolder {
            TextView catalog;
            TextView tv_cityname;
            ImageView iv_avatar;
            TextView unRead;
            TextView unFollow;

        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the char code of the row's letter rather than an index into getSections.
            return list.get(position).sortLetters.charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {
            // Scans linearly and returns the first row whose uppercased letter matches the
            // section's char code. It returns -1 when no row matches, which callers check for.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).sortLetters;
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Uppercases the first character after trimming and maps anything outside A–Z to "#". An
         * empty or blank string throws from substring.
         */
        private String getAlpha(String str) {
            String sortStr = str.trim().substring(0, 1).toUpperCase();
            if (sortStr.matches("[A-Z]")) {
                return sortStr;
            } else {
                return "#";
            }
        }

        @Override
        public Object[] getSections() {
            // No section array is supplied. The side bar resolves letters through
            // getPositionForSection instead.
            return null;
        }


    }

    /**
     * The row shape parsed from the response. Which fields are read depends on the mType/mAct
     * pair.
     */
    private class ResultModel {
        public String id;
        public String uid;
        public String sid;
        public String nickname;
        public String thumb;
        public String avatar;
        public String shops_name;
        public String attention_nums;
    }

    static final class ViewHolder {
        TextView catalog;
        TextView tv_cityname;
    }
	
}
