/*
 * Loads, through one POST request, either the user's followed shops or the user's shop fans, and
 * shows them as an alphabetically grouped, searchable list. onCreate picks the endpoint, initview
 * binds the views and calls getData, and the response callback builds the CityBean list. That
 * callback also assigns each name a pinyin sort letter through fillData, sorts the list, attaches
 * MyAdapter and wires the side letter bar. Search text then calls filterData, which always filters
 * the master list mDatas and swaps the result into the adapter. Tapping a row opens that person's
 * zone with their uid.
 */
package com.velderel.iwant.activity.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.widget.sidebar.CharacterParser;
import com.velderel.iwant.widget.sidebar.CityBean;
import com.velderel.iwant.widget.sidebar.PinyinComparator;
import com.velderel.iwant.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我关注的店铺、我的店铺的粉丝
 */
public class ShopFansActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Converts display names to pinyin. The result is used both for the sort letter and for
     * matching search text.
     */
    private CharacterParser characterParser;
    private MyAdapter adapter;

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;

    private PinyinComparator pinyinComparator;

    /**
     * Master list, sorted once when the response arrives. filterData always filters from it, so
     * narrowing and clearing a search never loses rows.
     */
    private List<CityBean> mDatas = new ArrayList<CityBean>();
    /**
     * Raw beans built from the response. fillData sets sortLetters on these same objects and does
     * not copy them.
     */
    private List<CityBean> mList = new ArrayList<>();
    /**
     * Trimmed search text, used only to decide whether the clear icon shows.
     */
    private String mStr;
    /**
     * Default endpoint. onCreate may replace it, and getData reads it, so the replacement has to
     * happen before initview runs.
     */
    private String mUrl = "http://203.0.113.1:8080/index.php/api5/woyao/get_my_attention";
    private EditText mClearEditText;
    private ImageView mIv_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_fans);
        setTitle(getIntent().getStringExtra("title"));
        // Only the exact value "1" switches the endpoint; any other value, including a missing
        // extra, keeps the default.
        String type=getIntent().getStringExtra("type");
        if("1".equals(type)){
            mUrl = "http://203.0.113.1:8080/index.php/api5/woyao/get_home_fans";
        }
        initview();
        setListener();
    }

    private void setListener() {
        mIv_clear.setOnClickListener(this);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filters on every keystroke, using the untrimmed text, so a trailing space
                // becomes part of the match string.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means text made only of spaces still hides the clear icon.
                mStr = mClearEditText.getText().toString().trim();
                if (mStr.length() == 0) {
                    mIv_clear.setVisibility(View.INVISIBLE);
                } else {
                    mIv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the adapter's current list, which is the filtered one while a
                // search is active. The clicked position therefore matches the row on screen, and
                // that row's uid is passed as "id".
                startActivity(new Intent(ShopFansActivity.this, PersonalZoneActivity.class).putExtra("id", ((CityBean) adapter.getItem(position)).uid));
            }
        });
    }

    private void initview() {
        mClearEditText = (EditText) findViewById(R.id.filter_edit);
        mIv_clear = (ImageView) findViewById(R.id.search_clear);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sortListView = (ListView) findViewById(R.id.listview);
        // Called last because the response callback uses sortListView, sideBar and
        // pinyinComparator, which must already be assigned.
        getData();
    }


    //获取关注/粉丝列表
    private void getData() {
        RequestParams params = new RequestParams();
        // Both endpoints get the same parameters: the logged-in id and token plus fixed type and
        // act values. Only the URL differs.
        params.addBodyParameter("uid", LoginInfo.getID(this));
        params.addBodyParameter("token", LoginInfo.getToken(this));
        params.addBodyParameter("type","2");
        params.addBodyParameter("act", "2");
        HttpRequestFactory.sendPostRequest(this, mUrl, params, new HttpRequestAdapter<GsonObjModel<List<ResultModel>>>() {
            @Override
            public void onParseSuccess(GsonObjModel<List<ResultModel>> response, String result) {
                // With a null response nothing is built and no adapter is set, so later searches
                // do nothing because filterData skips a null adapter.
                if (response != null) {
                    List<ResultModel> models = response.resultCode;
                    for (ResultModel model : models) {
                        CityBean bean = new CityBean();
                        bean.area_name = model.nickname;
                        bean.avatar = model.avatar;
                        bean.uid = model.uid;
                        mList.add(bean);
                    }
                    mDatas = fillData(mList);

                    // Sorting puts rows with the same letter next to each other. MyAdapter's
                    // header logic and getPositionForSection both depend on that order.
                    Collections.sort(mDatas, pinyinComparator);
                    adapter = new MyAdapter(ShopFansActivity.this, mDatas);
                    sortListView.setAdapter(adapter);

                    // The listener is registered only after the adapter exists, so adapter is
                    // never null inside it.
                    sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                        @Override
                        public void onTouchingLetterChanged(String s) {
                            // The touched letter's char code is the section. If no row has that
                            // letter the result is -1 and the list stays where it is.
                            int position = adapter.getPositionForSection(s.charAt(0));
                            if (position != -1) {
                                sortListView.setSelection(position);
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Gives each bean a one-character sortLetters value and returns a new list holding the same
     * objects. For example, a pinyin starting with "w" gives "W", while a pinyin starting with a
     * digit, or an empty pinyin, gives "#".
     */
    private List<CityBean> fillData(List<CityBean> list) {
        List<CityBean> mSortList = new ArrayList<CityBean>();

        for (int i = 0; i < list.size(); i++) {
            CityBean sortModel = new CityBean();
            sortModel = list.get(i);
            String pinyin = characterParser.getSelling(sortModel.area_name);
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.sortLetters = sortString.toUpperCase();
            } else {
                sortModel.sortLetters = "#";
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Keeps a row when the search text occurs anywhere in its name or when its pinyin starts with
     * the text. Typing "wa" keeps names whose pinyin begins with "wa".
     */
    private void filterData(String filterStr) {
        List<CityBean> filterDateList = new ArrayList<CityBean>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty search hands back the master list instance itself, so the adapter points at
            // mDatas again.
            filterDateList = mDatas;
        } else {
            filterDateList.clear();
            for (CityBean sortModel : mDatas) {
                String name = sortModel.area_name;
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter is null until the response arrives, so text typed before then filters
        // nothing.
        if (adapter != null) {
            adapter.updateListView(filterDateList);
        }
    }

    /**
     * Shows CityBean rows over a list reference that updateListView can swap. Sections are the
     * char codes of each row's sort letter.
     */
    public class MyAdapter extends BaseAdapter implements SectionIndexer {
        private List<CityBean> list = null;
        private Context mContext;

        public MyAdapter(Context mContext, List<CityBean> list) {
            this.mContext = mContext;
            this.list = list;

        }

        /**
         * Replaces the reference rather than copying it, then redraws.
         */
        public void updateListView(List<CityBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View view, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            final CityBean mContent = list.get(position);
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_fans, null);
                viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
                viewHolder.tv_cityname = (TextView) view.findViewById(R.id.tv_selectcity_item);
                viewHolder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // A letter header appears only on the first row of each letter group. With rows A, A,
            // B the headers show at positions 0 and 2, and row 1 hides its header with GONE.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                viewHolder.catalog.setVisibility(View.VISIBLE);
                viewHolder.catalog.setText(mContent.sortLetters);
            } else {
                viewHolder.catalog.setVisibility(View.GONE);
            }
            viewHolder.tv_cityname.setText(this.list.get(position).area_name);
            // The avatar is set on every bind, so a recycled row never keeps the previous person's
            // image.
            BitmapHelp.setImageView(mContext,viewHolder.iv_avatar,this.list.get(position).avatar);

            return view;

        }

        final class ViewHolder {
            TextView catalog;
            TextView tv_cityname;
            ImageView iv_avatar;
        }

        /**
         * Returns the first letter as an int char code; for example 'B' gives 66.
         */
        public int getSectionForPosition(int position) {
            return list.get(position).sortLetters.charAt(0);
        }

        /**
         * Linear scan for the first row whose upper-cased letter equals the section. Returns -1
         * when there is none, and the callers check for that.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).sortLetters;
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;

        }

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
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. This method then handles only the clear
        // icon.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_clear:
                // Clearing the text fires the watcher, which restores the full list and hides the
                // icon.
                mClearEditText.getText().clear();
                break;
        }
    }

    /**
     * Shape of each entry parsed from the response. Only nickname, avatar and uid are copied into
     * CityBean.
     */
    private class ResultModel {
        public String id;
        public String avatar;
        public String nickname;
        public String uid;
        public String attention_nums;
        public String shops_name;
        public String sid;
        public String thumb;
    }
}
