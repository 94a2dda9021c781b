package com.example.lctx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the server stand-in (stubs/server), which the hosts file
 * of the surefire argLine maps to this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	/**
	 * Must resolve to this machine through the hosts mapping; serverUp and post both use it on
	 * port 80.
	 */
	static final String HOST = "www.scenic-app.example";
	/**
	 * Static, so one server serves every test in the JVM. It is null until started and after
	 * stopServer.
	 */
	static Process server;
	/** What the server printed, such as the phone codes it issues. */
	static final List<String> serverOutput = new CopyOnWriteArrayList<>();

	MyApplication app;

	@Before
	public void setUpApp() throws Exception {
		app = (MyApplication) org.robolectric.RuntimeEnvironment.getApplication();
		startServer();
	}

	static synchronized void startServer() throws Exception {
		// A server already listening, from an earlier test or another process, is reused.
		if (serverUp()) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Runs the single-file source with this JVM's java. Errors are merged into the output, so
		// they land in serverOutput.
		server = new ProcessBuilder(java, "stubs/server/ScenicServer.java").redirectErrorStream(true).start();
		// A local copy for the lambdas, since stopServer can null the static field.
		Process started = server;
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(started.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					serverOutput.add(line);
				}
			} catch (Exception e) {
				// the server has ended
			}
		});
		// A daemon, so the reader never keeps the JVM alive.
		reader.setDaemon(true);
		reader.start();
		Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
		long end = System.currentTimeMillis() + 30000;
		while (!serverUp()) {
			// Fails after 30 s, or at once if the process has died, showing what it printed.
			if (System.currentTimeMillis() > end || !started.isAlive()) {
				fail("server stand-in did not start: " + serverOutput);
			}
			Thread.sleep(100);
		}
	}

	static synchronized void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			server.waitFor();
			server = null;
		}
	}

	static boolean serverUp() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(HOST, 80), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Lets the main thread run until the condition holds, as background work finishes. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling the main looper runs posted work such as onPostExecute. The check polls every
			// 20 ms for up to 15 s.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	ActivityController<MainActivity> mainController;

	/** Starts the main screen on the state the launcher leaves: photo path and current city. */
	MainActivity startMain() {
		GuidActivity guid = Robolectric.buildActivity(GuidActivity.class).create().get();
		// Writes the photo path and city preferences that MainActivity relies on.
		guid.getshare();
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		return mainController.get();
	}

	/** Shows a tab of the main screen. */
	static void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the user tab's login screen. */
	LoginFragment login(MainActivity main, String account, String password) {
		tab(main, R.id.main_tab_user);
		main.findViewById(R.id.user_login).performClick();
		LoginFragment login = follow(main, LoginFragment.class);
		((TextView) login.findViewById(R.id.login_name)).setText(account);
		((TextView) login.findViewById(R.id.login_pwd)).setText(password);
		login.findViewById(R.id.login_btsubmit).performClick();
		// Done once the login screen finishes or any toast has been shown.
		waitFor("the login answer", () -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	static final String ACCOUNT = "13800000001";

	MainActivity startLoggedIn() {
		MainActivity main = startMain();
		login(main, ACCOUNT, "123456");
		return main;
	}

	/** Sends a form to the server directly, as test set-up. */
	static String post(String path, String form) throws Exception {
		// setDoOutput makes this a POST. A reply status of 400 or more throws from getInputStream.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + HOST + "/" + path).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Starts the activity that the given one asked for, with its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// Takes the next started intent off the queue, so each start can be followed once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
