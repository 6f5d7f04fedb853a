/*
 * Runs the login request for LoginClient.login on a worker thread, then applies the result on the
 * main thread and calls the callback. doInBackground keeps its three arguments in fields so that
 * onPostExecute can use them.
 */
package com.fenterel.bi.update;

import android.os.AsyncTask;

import com.fenterel.bi.activity.AppPreferences;
import com.fenterel.bi.activity.PlbsComApp;
import com.fenterel.bi.model.LabeledPoint;

final class LoginTask extends AsyncTask{
	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final Object doInBackground(Object ...objects) {
		// The argument order matches LoginClient.login: user name, password, callback.
		username = (String) objects[0];
		password = (String) objects[1];
		callback = (LoginCallback) objects[2];
		return LoginClient.sendLoginRequest(username, password);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// busy is cleared before any callback runs, so a callback can start another login.
		owner.busy = false;
		LoginResult loginResult = (LoginResult) result;
		if(loginResult != null){
			switch(loginResult.getCode()){
				case 0:
					// Code 0 stores the session id as the app channel, saves the credentials for
					// automatic login, and replaces the app's task list with the returned shops.
					PlbsComApp.getInstance().setChannel(loginResult.getSessionId());
					// 自动登录记住用户名和密码
					AppPreferences.setUserName(username);
					AppPreferences.setPassword(password);
					PlbsComApp.getInstance().tasks.clear();
					for (LabeledPoint point: loginResult.getShops()) {
						PlbsComApp.getInstance().tasks.add(point);
					}
					if (callback != null) {
						callback.onLoginSuccess();
					}
					break;
				default:
					// Any nonzero code clears the saved password; a null result means the request
					// itself failed.
					AppPreferences.setPassword("");
					if (callback != null) {
						callback.onLoginFailed(loginResult);
					}
					break;
			}
		} else {
			if(callback != null) {
				callback.onRequestFailed();
			}
		}
	}
	
    private String username;
    private String password;
    private LoginCallback callback;

    LoginTask(LoginClient loginClient) {
		super();
		owner = loginClient;
	}

	final LoginClient owner;
}
