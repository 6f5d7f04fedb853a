/*
 * After every edit, saves the username field's whole current text to AppPreferences; the other two
 * callbacks do nothing.
 */
package com.fenterel.bi.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginTextWatcher implements TextWatcher {

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// The text is read from the field itself rather than from the Editable passed in.
		AppPreferences.setUserName(loginActivity.username.getText()
				.toString());
	}

	LoginTextWatcher(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	final LoginActivity loginActivity;
}
