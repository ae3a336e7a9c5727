/*
 * Lets the user edit a phone number, a skill list and a skill description, then submit them to the
 * server. initData fetches the current profile into mList, fills in the phone field from it and
 * keeps its skill list. The two rows open picker activities whose results arrive in skill and
 * skillsProfile through onActivityResult. The submit button checks the phone field and calls
 * commit, which combines the picked or typed values with the fetched profile before posting them.
 * findView must run before setListener and before the profile response arrives, because both use
 * the views it assigns.
 */
package com.talrolor.fragment.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.core.engine.BaseEngine;
import com.core.fragment.CenterFragment;
import com.talrolor.activity.AddSkillsActivtiy;
import com.talrolor.model.Httptring;
import com.talrolor.model.PersonalInfo;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.SkillDescribeActivity;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

import java.util.ArrayList;

public class EredarManagerFragment extends CenterFragment {

	private EditText mEd_tel;
	private EditText mEd_name;
	private LinearLayout mll_skill;
	private LinearLayout mll_skill_describe;
	
	private Button mBtn_submit;
	private String tel;            //电话
	private ArrayList<String> skillList;
	
	/**
	 * Profile returned by get_user_info; it stays null until that response arrives, and also when
	 * the response carries no profile.
	 */
	private PersonalInfo.ResultCode mList ;
	/**
	 * Set only by a RESULT_OK picker result, and preferred over the fetched profile in commit.
	 */
	private String skill;             //技能   多
	private String skillsProfile;             //技能描述  多
	private String skills;       //技能 
	private String skills_profile;
	private String mob;
	/**
	 * Request codes passed to startActivityForResult and checked again in onActivityResult to tell
	 * the two pickers apart.
	 */
	public static int SKILL=2;
	public static int SKILL_DES=3;
	@Override
	protected void findView() {
		mll_skill = (LinearLayout) findViewById(R.id.ll_skill);
		mEd_name = (EditText) findViewById(R.id.ed_name);
		mll_skill_describe = (LinearLayout) findViewById(R.id.ll_skill_describe);
		mEd_tel = (EditText) findViewById(R.id.ed_tel);
		mBtn_submit = (Button) findViewById(R.id.btn_submit);
	}

	

	@Override
	protected void initData() {
		// The request parameters are the stored user id and then the token.
		getDataAccesser().access("/index.php/api5/woyao/get_user_info", new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext())}, PersonalInfo.class, new BaseEngine.DataCallBack<PersonalInfo>() {

			@Override
			public void onNewDataComming(PersonalInfo result) {
				mList = result.getResultCode();
				// A null result code means there is no profile, so the server message is shown and
				// the fields stay as they are.
				if(mList!=null){
					// An empty stored number leaves the phone field untouched.
					if(!TextUtils.isEmpty(mList.getTellphone())){
						mEd_tel.setText(mList.getTellphone());
					}
					skillList = mList.getSkills();
					
					
				}else{
					ToastUtil.show(result.getMessage());
					return;
				}
				
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_eredar_manager, container, false);
	}

	@Override
	public <T> void onNewDataComming(T Result) {
		
	}

	@Override
	protected void setListener() {
		mll_skill.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The picker starts from the fetched skill list, which is null if the profile has
				// not loaded yet.
				getActivity().startActivityForResult(new Intent(getContext(), AddSkillsActivtiy.class).putExtra("skill", skillList),SKILL);
				
				
			}
		});
		mll_skill_describe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the stored description, or null if the profile has not loaded.
				getActivity().startActivityForResult(new Intent(getContext(), SkillDescribeActivity.class).putExtra("des", mList == null ? null : mList.getSkillsProfile()),SKILL_DES);
				
				
			}
		});
		mBtn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tel = mEd_tel.getText().toString().trim();
				// Because the text is trimmed first, a field holding only spaces counts as empty
				// and stops the submit.
				if(tel.length() == 0){
					ToastUtil.show("\u7535\u8bdd\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				}
				commit();
				
			}
		});
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the earlier values in place.
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==SKILL){
				skill = data.getStringExtra("skills");
			}
			if(requestCode==SKILL_DES){
				skillsProfile = data.getStringExtra("content");
			}
		}
	}

	/**
	 * Each posted value prefers what this screen collected and otherwise falls back to the
	 * profile. For example, with no skill picked and fetched skills a and b, skills becomes the
	 * joined list, and with no description picked, an empty description is sent.
	 */
	private void commit(){
		// TextUtils.isEmpty also treats null as empty, so each of these checks covers both null
		// and an empty string.
		if(!"".equals(tel)&&!TextUtils.isEmpty(tel)){
			mob = tel;
		}else{
				mob = mList.getTellphone()+"";
		}
		
		if(!"".equals(skill)&&!TextUtils.isEmpty(skill)){
			skills = skill;
		}else{
			if(mList==null||mList.getSkills()==null){
				skills = "";
			}else{
				// Joined as AddSkillsFragment joins them: the skills a and b are sent as "a,b".
				skills = TextUtils.join(",", mList.getSkills());
			}
		}
		
		if(!"".equals(skillsProfile)&&!TextUtils.isEmpty(skillsProfile)){
			skills_profile = skillsProfile;
		}else{
				skills_profile = "";
		}
		
		// The parameters are positional: id, token, phone, skills, description.
		getDataAccesser().access("/index.php/api5/woyao/save_member_home", new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),mob,skills,skills_profile}, Httptring.class, new BaseEngine.DataCallBack<Httptring>() {
			
			@Override
			public void onNewDataComming(Httptring result) {
				// Code 10000 closes the screen, and the server message is shown in every case.
				if(result.getCode()==10000){
					getActivity().finish();
				}
				ToastUtil.show(result.getMessage());
				
			}
		});
	}
	
}
