package com.wellano.app.ddservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.wellano.app.ddservice.base.MyApplication;
import com.wellano.app.ddservice.entity.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import stub.server.StubServer;

/**
 * Runs each test against a fresh stand-in server on one port; ddservice.server points the app at it
 * (API reads it once).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Tests log in with these accounts, so they must exist with these passwords in
	 * stubs/server-data.json.
	 */
	public static final String MANAGER = "13800000001", MANAGER_PWD = "123456";
	public static final String STAFF = "13800000002", STAFF_PWD = "654321";
	protected static StubServer server;
	/**
	 * This is 0 until the first test starts a server on a port it picks. Every later server binds
	 * that same port, because the app reads ddservice.server only once.
	 */
	private static int port;
	/** Set from outside (README): the tests then use that server as it is. */
	private static final boolean external = System.getProperty("ddservice.server") != null;

	@Before
	public void startServer() throws Exception {
		if (external) {
			// No stub server runs here, so server stays null and stopServer does nothing.
			return;
		}
		server = StubServer.start(port, "stubs/server-data.json");
		// Only the first test sets the address. Later servers must therefore get the same port.
		if (port == 0) {
			port = server.port();
			System.setProperty("ddservice.server", "http://127.0.0.1:" + port);
		}
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Closes the test's windows, so an answer or countdown tick that arrives later can't lay them out
	 * while the next test sets up.
	 */
	@After
	public void closeWindows() {
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			WindowManagerGlobal.getInstance().removeView(v, true);
		}
	}

	protected static String base() {
		return System.getProperty("ddservice.server");
	}

	/**
	 * Idles the main looper until the condition holds, as the app's callbacks arrive from other threads;
	 * a condition that throws (a view not shown yet) is tried again.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives the condition up to 10 seconds (10000 ms).
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the callbacks posted so far before each check.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) {
				// When the deadline passes, a condition that is still throwing rethrows its own
				// exception rather than "timed out", which shows what was missing.
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Leaves the app's worker threads 10 ms to deliver before the next check.
			Thread.sleep(10);
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so an earlier toast with the same text makes
				// this pass at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Logs in over HTTP, as LoginActivity does, and keeps the answer on the application. */
	protected static UserInfo login(String name, String pwd) throws Exception {
		// The values go into the query as they are, so they must need no URL encoding.
		JSONObject o = get("/api/company/login?loginName=" + name + "&loginPwd=" + pwd, null);
		UserInfo user = new UserInfo(o);
		MyApplication.getApplication().setUserInfo(user);
		return user;
	}

	protected static JSONObject get(String path, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
		if (token != null) {
			c.setRequestProperty("token", token);
		}
		// A status of 400 or higher makes HttpURLConnection throw an IOException here.
		InputStream in = c.getInputStream();
		try {
			// The "\A" delimiter reads the whole body as one token. An empty body throws
			// NoSuchElementException.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			in.close();
		}
	}

	/** What the refusing server was asked, as "method path?query". */
	protected static final List<String> refused = new CopyOnWriteArrayList<String>();

	/**
	 * Stops the stand-in server and answers every request on its port with a failed status (code 2) and
	 * msg, as a server refusing a request does; the caller stops it.
	 */
	protected static HttpServer refusingServer(String msg) throws IOException {
		// Needs a running stub server; the new one binds its port, so the app keeps the address it
		// already read.
		server.stop();
		refused.clear();
		// msg goes into the JSON without escaping, so it must contain no quotes or backslashes.
		final byte[] reply = ("{\"code\":2,\"msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8);
		HttpServer s = HttpServer.create(new InetSocketAddress(URI.create(base()).getPort()), 0);
		s.createContext("/", ex -> {
			refused.add(ex.getRequestMethod() + " " + ex.getRequestURI());
			// Status 200 makes the app read the body; the refusal is carried by code 2.
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		s.start();
		return s;
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Keeps the intent's extras, such as those from getNextStartedActivity, and points it at
		// cls.
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls);
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		// setup() takes the activity through create, start and resume, so its views exist on
		// return.
		return c.setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** A code request the server refuses shows its message and frees each screen's button. */
	protected static void assertRefusedCodeFreesButton(Activity... screens) throws Exception {
		HttpServer refusing = refusingServer("发送过于频繁");
		try {
			for (Activity a : screens) {
				// Cleared so the previous screen's toast cannot satisfy the wait.
				ShadowToast.reset();
				click(a, R.id.register_btn_checkNumber);
				waitForToast("发送过于频繁");
				// Still clickable means the screen released the button after the refusal.
				assertTrue(a.findViewById(R.id.register_btn_checkNumber).isClickable());
			}
		} finally {
			refusing.stop(0);
		}
	}
}
