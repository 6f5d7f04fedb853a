/*
 * Handles the three outcomes of a login request for LoginActivity. A failure shows the LoginResult
 * message as a toast, and a success opens the shop list. In every case the loading dialog is
 * dismissed, unless the activity is finishing.
 */
package com.fenterel.bi.activity;

import android.widget.Toast;

import com.fenterel.bi.update.LoginCallback;
import com.fenterel.bi.update.LoginResult;

final class LoginResultCallback implements LoginCallback {

	@Override
	public final void onLoginFailed(Object obj) {
		LoginResult result = (LoginResult) obj;
		if (!loginActivity.isFinishing()) {
			Toast.makeText(loginActivity.context, result.getMessage(), Toast.LENGTH_SHORT)
					.show();
			loginActivity.loadingDialog.dismiss();
		}
	}

	@Override
	public final void onLoginSuccess() {
		// The shop list is started even if the activity is finishing; only the dialog call is
		// guarded.
		ShopListActivity.start(loginActivity.context);
		if (!loginActivity.isFinishing())
			loginActivity.loadingDialog.dismiss();
	}

	@Override
	public final void onRequestFailed() {
		if (!loginActivity.isFinishing())
			loginActivity.loadingDialog.dismiss();
	}

	LoginResultCallback(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	final LoginActivity loginActivity;
}
