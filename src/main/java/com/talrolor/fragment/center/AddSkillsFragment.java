/*
 * Lets the user edit up to three skill entries and hands them back to the calling activity as one
 * comma-joined string. onCreateView reads a string list from the "skill" argument, and findView
 * later copies it into the three fields, so the argument has to be in place before the view is
 * created. save() gathers the non-empty trimmed fields in order, joins them, and finishes the
 * activity with RESULT_OK and a "skills" extra.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.core.fragment.CenterFragment;
import com.core.utils.MyLog;
import com.velderel.iwant.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddSkillsFragment extends CenterFragment {
	
	/**
	 * Skill strings taken from the "skill" argument; if that argument is absent this stays null
	 * and every field starts blank.
	 */
	private ArrayList<String> contentList;
	private String content1;
	private String content2;
	private String content3;
	
	private EditText mEd_content1;
	private EditText mEd_content2;
	private EditText mEd_content3;
	
	
	@Override
	public <T> void onNewDataComming(T data) {
		
	}

	@Override
	protected void findView() {
		mEd_content1 = (EditText) findViewById(R.id.ed_content1);
		mEd_content2 = (EditText) findViewById(R.id.ed_content2);
		mEd_content3 = (EditText) findViewById(R.id.ed_content3);
		// Fills one field per entry, up to three, and strips double quotes from each. Entries
		// after the third are ignored. For example, ["\"java\"", "sql"] puts java in field 1, sql
		// in field 2 and leaves field 3 empty.
		if(contentList!=null)
		{
			if(contentList.size()>2)
			{
				mEd_content1.setText(contentList.get(0).replace("\"", ""));
				mEd_content2.setText(contentList.get(1).replace("\"", ""));
				mEd_content3.setText(contentList.get(2).replace("\"", ""));
			}else if(contentList.size()>1)
			{
				mEd_content1.setText(contentList.get(0).replace("\"", ""));
				mEd_content2.setText(contentList.get(1).replace("\"", ""));
			}else if(contentList.size()>0)
			{
				mEd_content1.setText(contentList.get(0).replace("\"", ""));
			}
		}
	}

	@Override
	protected void initData() {
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fails if getArguments() returns null; the cast expects an ArrayList of strings.
		Serializable skill = getArguments().getSerializable("skill");
		contentList = (ArrayList<String>) skill;
		return inflater.inflate(R.layout.layout_workgroup, null);
	}

	@Override
	protected void setListener() {
		
	}
	/**
	 * Reads the EditTexts, so it must only be called after findView has run.
	 */
	public void save() {
		content1 = mEd_content1.getText().toString().trim();
		content2 = mEd_content2.getText().toString().trim();
		content3 = mEd_content3.getText().toString().trim();
		List<String>list = new ArrayList<String>();
		if(!TextUtils.isEmpty(content1))
		{
			list.add(content1);
		}
		if(!TextUtils.isEmpty(content2))
		{
			list.add(content2);
		}
		if(!TextUtils.isEmpty(content3))
		{
			list.add(content3);
		}
		// Blank fields were skipped above, so they leave no gaps: "a", "", "c" gives "a,c,", and
		// the trim below turns that into "a,c".
		String skill = "";
		for (String s : list) {
			skill += s+",";
		}
		// Drops the trailing comma; if every field is empty, skill stays the empty string.
		if(skill.length()>0)
		{
			skill = skill.substring(0, skill.length()-1);
		}
		MyLog.outLogDetail("!!!!!skill11111="+skill);
		Intent intent = new Intent();
		intent.putExtra("skills", skill);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
}
