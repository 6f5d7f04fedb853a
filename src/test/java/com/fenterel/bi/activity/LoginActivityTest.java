/*
 * Drives the login screen under Robolectric against a backend process that serves a temporary
 * folder holding one user and two shops. Before each test the binder of MainService is registered
 * and HttpUtility is pointed at the backend; each test then builds a new LoginActivity. The tests
 * cover the restored user name, a login that fills the app's tasks, a refused login, a server that
 * does not answer, empty fields, automatic login from a saved password, and clearing the password
 * from its right edge.
 */
package com.fenterel.bi.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenterel.bi.Host;
import com.fenterel.bi.R;
import com.fenterel.bi.http.HttpUtility;
import com.fenterel.bi.model.LabeledPoint;
import com.fenterel.bi.service.MainService;
import com.fenterel.bi.update.Md5Util;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * The folder lives for the whole class, so the backend started once in startBackend serves it
	 * to every test.
	 */
	@ClassRule
	public static final TemporaryFolder data = new TemporaryFolder();
	private static String backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Host.startBackend(data.getRoot());
		Host.writeData(data.getRoot(), "users.txt", "alice\tsecret");
		// Rows are tab separated. loginFillsTasksAndOpensShopList expects Mall as the first task
		// and 7, from the Store row, as the column of the second task.
		Host.writeData(data.getRoot(), "shops.txt", "alice\t7\t2\tStore", "alice\t8\t1\tMall");
	}

	@Before
	public void setUp() {
		// This is reset before each test because noAnswerClosesLoadingDialog points the base URL
		// at a closed port.
		HttpUtility.setBaseUrl(backend);
		// Without the registered binder, bindService would hand the login screen no service and
		// activity.service would stay null.
		Host.bindMainService();
	}

	private LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(LoginActivity activity, String user, String password) {
		((EditText) activity.findViewById(R.id.etUsername)).setText(user);
		((EditText) activity.findViewById(R.id.etPassword)).setText(password);
	}

	@Test
	public void startShowsSavedUserNameAndBindsMainService() {
		AppPreferences.setUserName("alice");
		LoginActivity activity = start();
		// The binding completes through the main looper, so the test waits for it instead of
		// checking right after setup.
		Host.await(() -> activity.service != null);
		assertEquals("alice", ((EditText) activity.findViewById(R.id.etUsername)).getText().toString());
		assertEquals(MainService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// Starting the screen also installs the app's crash handler and gives the application a
		// non-empty MAC address.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertFalse(PlbsComApp.getInstance().getMacAddress().isEmpty());
	}

	@Test
	public void loginFillsTasksAndOpensShopList() {
		LoginActivity activity = Host.logIn("alice", "secret");
		// Host.logIn already waited for this start, so the intent is present.
		Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ShopListActivity.class.getName(), next.getComponent().getClassName());
		PlbsComApp app = PlbsComApp.getInstance();
		// A successful login leaves a 32-character channel.
		// emptyPasswordOrUserNameToastsWithoutRequest checks that the channel stays empty when no
		// request is made.
		assertEquals(32, app.getChannel().length());
		assertEquals("Mall", ((LabeledPoint) app.tasks.get(0)).text);
		assertEquals(7, ((LabeledPoint) app.tasks.get(1)).column);
		// The stored password is the MD5 of a fixed prefix followed by the typed password, not the
		// password itself.
		assertEquals(Md5Util.md5("SMARTSCENEsecret"), AppPreferences.getPassword());
	}

	@Test
	public void refusedLoginShowsServerMessageAndClearsStoredPassword() {
		// A stale stored password lets the test see that a refused login clears it.
		AppPreferences.setPassword("stale");
		LoginActivity activity = start();
		type(activity, "alice", "wrong");
		activity.findViewById(R.id.btnLogin).performClick();
		Host.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("帐户密码不正确", ShadowToast.getTextOfLatestToast());
		assertEquals("", AppPreferences.getPassword());
		assertFalse(activity.loadingDialog.isShowing());
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
	}

	@Test
	public void noAnswerClosesLoadingDialog() throws Exception {
		// Binding port 0 and then closing the socket leaves a free port with nothing listening, so
		// the request fails quickly with a refused connection.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		HttpUtility.setBaseUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
		LoginActivity activity = start();
		type(activity, "alice", "secret");
		activity.findViewById(R.id.btnLogin).performClick();
		// The loading dialog is already showing when the click returns, before any answer arrives.
		assertTrue(activity.loadingDialog.isShowing());
		Host.await(() -> !activity.loadingDialog.isShowing());
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
	}

	@Test
	public void emptyPasswordOrUserNameToastsWithoutRequest() {
		LoginActivity activity = start();
		type(activity, "alice", "");
		activity.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(activity, "", "secret");
		activity.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		// No request was sent, so the dialog never appeared and the channel is still empty.
		assertFalse(activity.loadingDialog.isShowing());
		assertEquals("", PlbsComApp.getInstance().getChannel());
	}

	@Test
	public void savedPasswordLogsInByItselfAtNextStart() {
		LoginActivity first = start();
		// Clicking the save-password row turns the setting on. This must happen before the login
		// so that the login keeps the hash.
		first.findViewById(R.id.loSavePswd).performClick();
		assertTrue(AppPreferences.isSavePswd());
		type(first, "alice", "secret");
		first.findViewById(R.id.btnLogin).performClick();
		Host.await(() -> shadowOf(first).peekNextStartedActivityForResult() != null);

		// The second screen reads the same preferences, finds the saved password and logs in
		// without a click.
		LoginActivity second = start();
		Host.await(() -> shadowOf(second).peekNextStartedActivityForResult() != null);
		// The field shows a fixed mask of nine stars instead of the saved value.
		assertEquals("*********", ((EditText) second.findViewById(R.id.etPassword)).getText().toString());
		// After both logins the task list holds exactly the backend's two shops.
		assertEquals(2, PlbsComApp.getInstance().tasks.size());
	}

	@Test
	public void releaseNearPasswordRightEdgeClearsIt() {
		// With a stored password present, the test can see that the edge tap also clears the
		// preference.
		AppPreferences.setPassword("hash");
		LoginActivity activity = start();
		EditText password = (EditText) activity.findViewById(R.id.etPassword);
		password.setText("secret");
		int width = password.getWidth();
		// Setup has laid the screen out, so the width is positive; the taps below are placed by
		// it.
		assertTrue(width > 0);
		// A release in the middle keeps the text, while a release 2 px from the right edge clears
		// both the text and the stored password.
		password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width / 2f, 5, 0));
		assertEquals("secret", password.getText().toString());
		password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width - 2, 5, 0));
		assertEquals("", password.getText().toString());
		assertEquals("", AppPreferences.getPassword());
	}
}
