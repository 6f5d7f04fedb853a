/*
 * Login screen that signs in either automatically from a saved user name and password or from the
 * typed fields, and that starts and binds the main service. onCreate restores the saved user name
 * and the save-password choice. When saving is on and both saved values are non-empty, it shows a
 * masked placeholder and logs in at once, setting autoLogin. The login button then reuses the
 * stored password while autoLogin holds, or hashes the typed one, and resetPassword ends that
 * mode. Every login call shows the loading dialog first and reports to loginCallback.
 */
package com.fenterel.bi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenterel.bi.R;
import com.fenterel.bi.service.MainService;
import com.fenterel.bi.service.ServiceBinder;
import com.fenterel.bi.update.LoginCallback;
import com.fenterel.bi.update.LoginClient;
import com.fenterel.bi.update.Md5Util;
import com.fenterel.bi.widget.LoadingDialog;

/**
 * Login Screen.
 * 
 */
public class LoginActivity extends NowActivity implements View.OnClickListener {
	/**
	 * Global application object.
	 */
	private PlbsComApp app;
	Context context;

	/**
	 * Service helper to bind to the main service.
	 */
	ServiceBinder serviceHelper;
	/**
	 * Reference to the main service.
	 */
	MainService service;
	/**
	 * Service connection to bind to the main service.
	 */
	private ServiceConnection serviceConnection = new LoginServiceConnection(this);
	
	EditText username;
	private EditText password;
	private ImageView savePswdIcon;
	/**
	 * savePswd mirrors the saved preference and its check icon; autoLogin means the password field
	 * holds only a mask and the stored password is sent instead.
	 */
	private boolean savePswd, autoLogin;
	
	private LoginClient loginHelper;
	private LoginCallback loginCallback = new LoginResultCallback(this);
	
	LoadingDialog loadingDialog;
	private TextWatcher usernameWatcher = new LoginTextWatcher(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		app = PlbsComApp.getInstance();
		context = this;
		super.onCreate(savedInstanceState);
		// no title bar on this screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature request above must come before this call, as Android rejects feature
		// requests once content is set.
		setContentView(R.layout.login);
		
		com.umeng.a.a_2.b();
		com.umeng.a.a_2.c(this);
		com.umeng.a.a_2.a();
		com.umeng.a.a_2.c();
		loginHelper = new LoginClient();
		
		savePswd = AppPreferences.isSavePswd();
		loadingDialog = new LoadingDialog(context);
		
		username = (EditText) findViewById(R.id.etUsername);
		password = (EditText) findViewById(R.id.etPassword);
		savePswdIcon = (ImageView) findViewById(R.id.ivSavePswd);
		
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.loSavePswd).setOnClickListener(this);
		
		Drawable icon = getResources().getDrawable(R.drawable.search_clear); 
		password.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
		password.setOnTouchListener(new LoginTouchListener(this));
		
		username.setText(AppPreferences.getUserName());
		username.addTextChangedListener(usernameWatcher);

		savePswdIcon.setImageResource(savePswd ? R.drawable.ic_chosen : R.drawable.ic_unchosen);
		
		// These locals shadow the username and password fields, so the field below is reached
		// through this.password.
		String username = AppPreferences.getUserName();
		String password = AppPreferences.getPassword();
		if (savePswd && username.length() > 0 && password.length() > 0) {
			autoLogin = true;
			// The saved password is never put in the field; a fixed mask stands in while autoLogin
			// is set.
			this.password.setText("*********");
			loadingDialog.show();
			loginHelper.login(username, password, loginCallback);
		}
		
		Intent si = new Intent(context, MainService.class);
		startService(si);
		// The service is started as well as bound, so it keeps running after onDestroy unbinds.
		bindService(si, serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Leaves auto-login mode by clearing the masked field and the stored password, so the next
	 * login must use typed text.
	 */
	void resetPassword() {
		autoLogin = false;
		password.setText("");
		AppPreferences.setPassword("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with result code 1 is the only case that drops the stored password.
		if (requestCode == 1 && resultCode == 1)
			resetPassword();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The service reference is cleared before unbinding so it is not used after the connection
		// ends.
		if (serviceConnection != null) {
			service = null;
			unbindService(serviceConnection);
		}
	}
	
	@Override
	public void onClick(View v) {
		String user, pswd;
		switch (v.getId()) {
		case R.id.btnLogin:
			user = username.getText().toString();
			// In auto-login mode the stored password is sent as it is; a typed password is first
			// passed through Md5Util.md5 with a fixed prefix.
			if (autoLogin) {
				pswd = AppPreferences.getPassword();
			} else {
				pswd = password.getText().toString();
				// The password is checked before the user name, so with both empty only the
				// password prompt appears.
				if (pswd == null || pswd.length() <= 0) {
					Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				} else {
					pswd = Md5Util.md5("SMARTSCENE" + pswd);
				}
			}
			if (user == null || user.length() == 0) {
				Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
				return;
			}
			// The user name is saved before the login result is known.
			AppPreferences.setUserName(user);
			
			loadingDialog.show();
			loginHelper.login(user, pswd, loginCallback);
			break;
		case R.id.loSavePswd:
			savePswd = !savePswd;
			savePswdIcon.setImageResource(savePswd ? R.drawable.ic_chosen : R.drawable.ic_unchosen);
			AppPreferences.setUserName(username.getText().toString());
			// Turning saving off also wipes the stored password; turning it on only records the
			// choice.
			if (!savePswd) AppPreferences.setPassword("");
			AppPreferences.setSavePswd(savePswd);
			break;
		}
	}
}
