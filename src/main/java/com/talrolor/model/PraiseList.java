/*
 * Wraps a response whose resultCode is a list of TrendsList.ResultCode entries, together with a
 * numeric code and a message. equals compares the code first, then the list entry by entry in
 * order using each entry's own equals, treating a null list like an empty one, and finally the
 * message.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * 点赞列表实体
 * @ClassName: PraiseList 
 */
public class PraiseList implements Serializable {

	private static final long serialVersionUID = -4600533089011029681L;
	private int code;
	@JSONField(value = "resultCode")  
	private ArrayList<TrendsList.ResultCode> resultCode;  
	private String message;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public ArrayList<TrendsList.ResultCode> getResultCode() {
		return resultCode;
	}
	public void setResultCode(ArrayList<TrendsList.ResultCode> resultCode) {
		this.resultCode = resultCode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	@Override
	public String toString() {
		return "PraiseList [code=" + code + ", resultCode=" + resultCode
				+ ", message=" + message + "]";
	}
	/**
	 * Example: with equal code and message, a null list matches an empty one, while [e1, e2]
	 * against [e2, e1] fails for distinct entries, at index 0.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if(o == null){
			flag = false;
		}else if(getClass() != o.getClass()){
			flag = false;
		}else{
			PraiseList praiseList = (PraiseList) o;
			if(code != praiseList.code) return false;
			if(resultCode != null){
				// a missing list counts as empty
				int otherSize = praiseList.resultCode == null ? 0 : praiseList.resultCode.size();
				if(resultCode.size() != otherSize) return false;
				for(int i = 0; i < resultCode.size(); i++){
					if(!resultCode.get(i).equals(praiseList.resultCode.get(i))) return false;
				}
			}else if(praiseList.resultCode != null && praiseList.resultCode.size() != 0) return false;
			if(message == null){
				if(praiseList.message != null) return false;
			}else if(!message.equals(praiseList.message)) return false;
			flag = true;
			
		}
		
		return flag;
	}



}
