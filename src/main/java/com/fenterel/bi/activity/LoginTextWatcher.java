package com.fenterel.bi.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginTextWatcher implements TextWatcher {

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	/**
	 * Saves the user name on every edit, so the stored value follows the field one character at a
	 * time.
	 */
	@Override
	public final void afterTextChanged(Editable editable) {
		AppPreferences.setUserName(loginActivity.username.getText()
				.toString());
	}

	LoginTextWatcher(LoginActivity loginactivity) {
		loginActivity = loginactivity;
	}

	final LoginActivity loginActivity;
}
