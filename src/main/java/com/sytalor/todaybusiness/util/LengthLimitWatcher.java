/*
 * Shows a toast each time an edit ends with the recorded text longer than maxLength; the text
 * itself is never shortened. beforeTextChanged keeps the text, and afterTextChanged saves the
 * cursor range and checks that text against the limit.
 */
package com.sytalor.todaybusiness.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class LengthLimitWatcher implements TextWatcher {

	//TextWatcher中CharSequence类型变量
	private CharSequence lastText;
	//文本中光标的位置，开始位置
	public int selectionStart;
	//文本中光标的位置，结束位置
	private int selectionEnd;
	//要监听的EditText对象
	private EditText editText;
	//限制的最大长度
	private int maxLength;

	private Context context;

	public LengthLimitWatcher(){}
	public LengthLimitWatcher(EditText editText, Context context, int maxLength){
		this.editText = editText;
		this.maxLength = maxLength;
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		//((count=0, after=1))从头开始输入字符，没有原始字符
		//((count=1, after=1))字符的替换
		//((count=1, after=0))有删除字符的操作（末尾一个一个的删除，count=1, after=0）（选中一串字符串，应该是count>=1,after=0）
		lastText = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		//得到光标开始位置
		selectionStart = editText.getSelectionStart();
		//得到光标结束位置
		selectionEnd = editText.getSelectionEnd();

		//判断文本长度是否超过最大长度
		if(lastText.length() > maxLength){
			ToastUtils.show(context, "输入的文本长度超过要求", Toast.LENGTH_SHORT);
		}
	}
}
