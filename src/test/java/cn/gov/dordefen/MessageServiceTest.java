/*
 * Tests the message service on Wi-Fi against the test server. One start posts one notification per
 * new message and moves the read markers forward. A user who has read everything, a logged-out
 * user, or a device with no network gets no notification.
 */
package cn.gov.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.gov.dordefen.utility.UserStatus;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	private Context app;
	private NotificationManager nm;

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.network(ConnectivityManager.TYPE_WIFI);
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void postsOneNotificationPerNewMessageAndAdvancesTheMarkers() {
		UserStatus us = new UserStatus(app);
		us.setuserinf(7, 1);
		Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		// Notifications come from background work, so the looper is pumped until three exist and
		// the last read time has been set.
		TestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 3 && us.getLastReadTime() > 0);

		List<Notification> posted = shadowOf(nm).getAllNotifications();
		String[] tickers = { "预警消息", "新消息", "新消息" };
		String[] links = { "?news=101", "?news=102", "?news=103" };
		for (int i = 0; i < 3; i++) {
			// Notification ids count up from 1000 in message order, and each one opens the main
			// view with its news link as gourl.
			Notification n = shadowOf(nm).getNotification(1000 + i);
			assertEquals(tickers[i], n.tickerText.toString());
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(MainViewActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("http://localhost:18080/" + links[i], open.getStringExtra("gourl"));
		}
		assertEquals("暴雨预警", shadowOf(posted.get(0)).getContentTitle().toString());
		// The read-news marker ends at the highest news id that was posted.
		assertEquals(103, us.getReadNews());
	}

	@Test
	public void nothingNewOrNoReplyPostsNothing() throws Exception {
		UserStatus us = new UserStatus(app);
		us.setuserinf(7, 1);
		us.setReadNews(103);
		MessageService service = Robolectric.buildService(MessageService.class).create().get();
		// With read news already at 103, the reply is an empty JSON array.
		assertEquals("[]", service.getServerMessage());
		us.setuserinf(0, 0);
		// User id 0 gives an empty string, and so does no network below.
		assertEquals("", service.getServerMessage());
		us.setuserinf(7, 1);
		TestSupport.network(-1);
		assertEquals("", service.getServerMessage());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
