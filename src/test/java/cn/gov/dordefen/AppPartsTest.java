/*
 * Tests the app's helpers one at a time against the local test server, which is started before
 * each test. Covered are the application's location callback, DownFile's GET, XML and form POST,
 * and the network checks for each connection type. Also covered are the running-service lookup,
 * the MD5 helper and AccessNetwork's hand-off of a reply to a Handler.
 */
package cn.gov.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import cn.gov.dordefen.model.YFCatNumber;
import cn.gov.dordefen.utility.AccessNetwork;
import cn.gov.dordefen.utility.DownFile;
import cn.gov.dordefen.utility.MyApplication;
import cn.gov.dordefen.utility.UtilityClass;

import com.baidu.location.BDLocation;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		TestSupport.startServer();
	}

	@Test
	public void applicationTurnsALocationFixIntoTheLocationResult() {
		YFCatNumber application = (YFCatNumber) app;
		// The expected result joins the fix's time, latitude, longitude and address with vertical
		// bars.
		application.mLocationClient.onLocationFix(new BDLocation("2026-12-13 10:00:00", 30.5, 114.25, "武汉市"));
		assertEquals("2026-12-13 10:00:00|30.5|114.25|武汉市", YFCatNumber.mLocationResult);
	}

	@Test
	public void downFileGetsTextAndXmlAndPostsAForm() {
		DownFile df = new DownFile(app);
		String home = app.getString(R.string.home_url);
		assertTrue(df.GetHtml(home).contains("<h1>"));
		Document doc = df.GetDoc(home);
		assertEquals("html", doc.getDocumentElement().getNodeName());
		// A missing page makes GetDoc return null rather than throw.
		assertEquals(null, df.GetDoc(home + "missing"));

		Map<String, String> form = new LinkedHashMap<>();
		form.put("userid", "7");
		// The value holds a space and non-ASCII characters, and the POST must still get the page.
		form.put("name", "张 三");
		assertTrue(df.GetHtml(home, form).contains("<h1>"));
		// The form POST fails differently from GetDoc: a non-200 reply throws a RuntimeException
		// whose cause carries the app's no-network error text.
		try {
			df.GetHtml(home + "missing", form);
			throw new AssertionError("a non-200 reply must fail");
		} catch (RuntimeException e) {
			assertEquals(app.getString(R.string.no_intent_error_text), e.getCause().getMessage());
		}
	}

	@Test
	public void networkChecksTellWifiMobileAndNone() {
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		assertTrue(UtilityClass.hasInternet(app) && UtilityClass.isNetworkConnected(app) && UtilityClass.isWifiConnected(app));
		TestSupport.network(ConnectivityManager.TYPE_MOBILE);
		assertTrue(UtilityClass.hasInternet(app) && UtilityClass.isNetworkConnected(app));
		assertFalse(UtilityClass.isWifiConnected(app));
		// With -1, both networks are disconnected and there is no active one, so all three checks
		// must be false.
		TestSupport.network(-1);
		assertFalse(UtilityClass.hasInternet(app) || UtilityClass.isNetworkConnected(app) || UtilityClass.isWifiConnected(app));
	}

	@Test
	public void serviceWorkIsTrueOnlyWhileTheNamedServiceRuns() {
		// Before any service is registered, the lookup is false. Once MessageService is listed as
		// running, its short name matches, and another name still does not.
		assertFalse(MyApplication.isServiceWork("service.MessageService", app));
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, MessageService.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Arrays.asList(info));
		assertTrue(MyApplication.isServiceWork("service.MessageService", app));
		assertFalse(MyApplication.isServiceWork("service.OtherService", app));
	}

	@Test
	public void md5IsTheLowerCaseHexDigest() {
		// The expected value is the standard MD5 digest of abc, written in lower-case hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", UtilityClass.getMd5Value("abc"));
	}

	@Test
	public void accessNetworkHandsTheBodyOrAnEmptyStringToTheHandler() throws Exception {
		AtomicReference<Object> got = new AtomicReference<>();
		Handler h = new Handler(Looper.getMainLooper(), msg -> {
			got.set(msg.obj);
			return true;
		});
		// run() is called directly, not on a new thread; waitFor then pumps the main looper until
		// the handler has stored the message object.
		new AccessNetwork("GET", app.getString(R.string.get_message_time), "", h).run();
		TestSupport.waitFor(() -> got.get() != null);
		assertEquals("{\"time\":30}", got.get());
		got.set(null);
		// Nothing listens on port 1, so the handler receives an empty string instead of a body.
		new AccessNetwork("POST", "http://localhost:1/none", "a=1", h).run();
		TestSupport.waitFor(() -> got.get() != null);
		assertEquals("", got.get());
	}
}
