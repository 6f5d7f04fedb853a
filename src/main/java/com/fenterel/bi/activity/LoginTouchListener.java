/*
 * Calls LoginActivity.resetPassword when a finger lifts within 20 dp of the view's right edge.
 */
package com.fenterel.bi.activity;

import android.view.MotionEvent;
import android.view.View;

import com.fenterel.bi.update.DensityUtil;

final class LoginTouchListener implements View.OnTouchListener {

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			int x = (int) event.getX();
			// If dp2px gives 40 px on a 300-px-wide view, lifting at x 270 leaves 30 px, which is
			// under 40, so the password is reset and the event consumed; returning false elsewhere
			// leaves the touch to the view.
			if (view.getWidth() - x < DensityUtil.dp2px(loginActivity.context, 20f)) {
				loginActivity.resetPassword();
				return true;
			}
			break;
		}
		return false;
	}

	LoginTouchListener(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	final LoginActivity loginActivity;
}
