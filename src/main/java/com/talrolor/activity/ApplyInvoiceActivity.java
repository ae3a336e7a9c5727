/*
 * Fills in the order id and amount from the "id" and "money" extras, and collects the three
 * invoice fields. Submit requires every field to be non-empty after trimming and shows a toast
 * otherwise. When all three are filled, it returns them with RESULT_OK and closes the screen.
 */
package com.talrolor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velderel.iwant.R;
import com.velderel.iwant.util.ToastUtil;

/**
 * 申请发票: the invoice's name, phone and address, handed back to the pay screen.
 */
public class ApplyInvoiceActivity extends Activity {
	private EditText mEdt_name;
	private EditText mEdt_mobile;
	private EditText mEdt_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_invoice);
		((TextView) findViewById(R.id.tv_id)).setText(getIntent().getStringExtra("id"));
		((TextView) findViewById(R.id.tv_money)).setText(getIntent().getStringExtra("money"));
		mEdt_name = (EditText) findViewById(R.id.edt_name);
		mEdt_mobile = (EditText) findViewById(R.id.edt_mobile);
		mEdt_address = (EditText) findViewById(R.id.edt_address);
		findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = mEdt_name.getText().toString().trim();
				String mobile = mEdt_mobile.getText().toString().trim();
				String address = mEdt_address.getText().toString().trim();
				// Input made only of spaces counts as empty because of the trims above. The phone
				// field gets no format check.
				if (name.length() == 0 || mobile.length() == 0 || address.length() == 0) {
					ToastUtil.show("请填写完整的发票信息");
				} else {
					// The result Intent carries the trimmed values under the keys name, mobile and
					// address.
					setResult(RESULT_OK, new Intent().putExtra("name", name).putExtra("mobile", mobile).putExtra("address", address));
					finish();
				}
			}
		});
	}
}
