/*
 * Shows or hides the soft keyboard for a given EditText through the system InputMethodManager.
 */
package com.velderel.iwant.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {
	static InputMethodManager inputManager;

	public static void show(Context context, EditText edt) {
		inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(edt, 0);
	}

	public static void hide(Context context, EditText edt) {
		inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding works by the field's window token, so the field must already be attached to a
		// window.
		inputManager.hideSoftInputFromWindow(edt.getWindowToken(), 0);
	}
}
