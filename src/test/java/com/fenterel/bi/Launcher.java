package com.fenterel.bi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterel.bi.activity.LoginActivity;
import com.fenterel.bi.http.HttpUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, as the README's start command: the host
 * creates the application, registers MainService's binder, points the app at the backend given
 * as the system property "backend", starts the login screen and prints what it shows. Its name
 * is no test's, so the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		String backend = System.getProperty("backend");
		if (backend != null)
			HttpUtility.setBaseUrl(backend);
		Host.bindMainService();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Host.idle();
		System.out.println("== login screen (backend " + HttpUtility.baseUrl + ") ==");
		print(login.getWindow().getDecorView(), "");
	}

	/** Prints the shown views that carry text or an image, one a line, indented by depth. */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
					+ (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : ""));
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + "ImageView " + view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
