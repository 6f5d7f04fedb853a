package com.fenterel.bi;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.fenterel.bi.activity.LoginActivity;
import com.fenterel.bi.service.MainService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric, and the stand-in backend of stubs/server,
 * for the launcher and the tests.
 */
public final class Host {

	/**
	 * Registers MainService's binder, so that bindService hands LoginServiceConnection the
	 * ServiceBinder that a device would.
	 */
	public static void bindMainService() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class),
				Robolectric.buildService(MainService.class).create().get().onBind(new Intent()));
	}

	/**
	 * Starts stubs/server on a free loopback port over the given data folder.
	 *
	 * @return its base URL, ending in "/"
	 */
	public static String startBackend(File dataDir) throws IOException {
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/server/BackendServer.java", "0", dataDir.getPath()).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		return line.substring(line.indexOf("http"));
	}

	/** Writes one data file of the backend, a line each row, tabs between its fields. */
	public static void writeData(File dataDir, String file, String... rows) throws IOException {
		Files.write(new File(dataDir, file).toPath(), Arrays.asList(rows), StandardCharsets.UTF_8);
	}

	/**
	 * Logs in on a new login screen as a user does, and waits for it to open the shop list.
	 */
	public static LoginActivity logIn(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		while (shadowOf(login).getNextStartedActivityForResult() != null)
			; // drops what earlier screens started
		((EditText) login.findViewById(R.id.etUsername)).setText(user);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		return login;
	}

	/** Starts the activity that the given one started last, as the system does, up to resumed. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + intent);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Mounts the external storage as a device does: its state, then the broadcast. */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
				Uri.fromFile(Environment.getExternalStorageDirectory())));
		idle();
	}

	/** The app's folder on the external storage, where its logs and its cache folder lie. */
	public static File appFolder() {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.fenterel.bi");
	}

	/** Runs what the main looper has due now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void await(BooleanSupplier condition) {
		long deadline = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > deadline)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
