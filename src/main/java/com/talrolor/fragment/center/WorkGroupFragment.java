/*
 * Lets the user edit up to three lines of text, prefilled from the "workGroupList" string list
 * passed in the fragment arguments. onCreateView reads the list, and findView copies its first
 * entries into the fields with double quotes removed. save joins the trimmed non-empty fields with
 * commas, returns them as the "content" extra with RESULT_OK, and finishes the host activity.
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
import com.velderel.iwant.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class WorkGroupFragment extends CenterFragment
{
	private EditText mEd_content1;
	private EditText mEd_content2;
	private EditText mEd_content3;
	private String content1;
	private String content2;
	private String content3;
	private ArrayList<String> contentList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The arguments must be set; a missing "workGroupList" entry gives null, which leaves all
		// fields empty.
		Serializable workGroupList = getArguments().getSerializable("workGroupList");
		contentList = (ArrayList<String>) workGroupList;
		return inflater.inflate(R.layout.layout_workgroup, null);
	}

	@Override
	protected void findView()
	{
		mEd_content1 = (EditText) findViewById(R.id.ed_content1);
		mEd_content2 = (EditText) findViewById(R.id.ed_content2);
		mEd_content3 = (EditText) findViewById(R.id.ed_content3);
		if (contentList != null)
		{
			// Fills only as many fields as there are entries, at most three; any further entries
			// are ignored.
			if (contentList.size() > 2)
			{
				mEd_content1.setText(contentList.get(0).replace("\"", ""));
				mEd_content2.setText(contentList.get(1).replace("\"", ""));
				mEd_content3.setText(contentList.get(2).replace("\"", ""));
			} else if (contentList.size() > 1)
			{
				mEd_content1.setText(contentList.get(0).replace("\"", ""));
				mEd_content2.setText(contentList.get(1).replace("\"", ""));
			} else if (contentList.size() > 0)
			{
				mEd_content1.setText(contentList.get(0).replace("\"", ""));
			}
		}
	}

	@Override
	protected void initData()
	{

	}

	@Override
	protected void setListener()
	{

	}

	@Override
	public <T> void onNewDataComming(T data)
	{

	}

	public void save()
	{
		content1 = mEd_content1.getText().toString().trim();
		content2 = mEd_content2.getText().toString().trim();
		content3 = mEd_content3.getText().toString().trim();
		List<String> list = new ArrayList<String>();
		// Empty fields are skipped, so the entries close up: fields "a", "", "b" give "a,b", and
		// all-empty fields give an empty string.
		if (!TextUtils.isEmpty(content1))
		{
			list.add(content1);
		}
		if (!TextUtils.isEmpty(content2))
		{
			list.add(content2);
		}
		if (!TextUtils.isEmpty(content3))
		{
			list.add(content3);
		}
		String content = "";
		for (String str : list)
		{
			content += str + ",";
		}
		// Drops the comma that follows the last entry.
		if (content.length() > 0)
		{
			content = content.substring(0, content.length() - 1);
		}
		Intent intent = new Intent();
		intent.putExtra("content", content);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
}
