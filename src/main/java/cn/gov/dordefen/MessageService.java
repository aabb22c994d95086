/*
 * Background service that polls a server for messages and posts each one as a notification. Each
 * onStartCommand starts a MessageThread that loops while isRunning. On each pass it reads the
 * interval in minutes from "checkTime" in the "Set" preferences (60 by default) and compares it
 * with the last successful read time kept by UserStatus. When a read is due it calls
 * getServerMessage, parses the JSON array reply and posts one notification per entry that opens
 * MainViewActivity with the entry's link. It then records the read time; when no read is due it
 * sleeps until the interval runs out.
 */
package cn.gov.dordefen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import cn.gov.dordefen.utility.DownFile;
import cn.gov.dordefen.utility.UserStatus;
import cn.gov.dordefen.utility.UtilityClass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送服务
 */
public class MessageService extends Service {

	// 启动线程
	private MessageThread messageThread = null;

	// 通知
	private Notification messageNotification = null;
	private NotificationManager messageNotificationManager = null;

	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;

	/**
	 * Starts at 1000 in each service instance and rises by one per posted message, so
	 * notifications from one instance do not replace each other.
	 */
	private int messageNotificationID = 1000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 启动查询
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns the raw reply. It returns an empty string when offline, when the user id is not
	 * above 0, or when the download gives null or empty. The request carries userid, a
	 * fourteen-digit yyyyMMddHHmmss timestamp, an MD5 sign over userid, timestamp and KEY joined
	 * in that order, and nid, the last news id recorded.
	 */
	public String getServerMessage() {
		boolean isNetworkConnected = UtilityClass
				.isNetworkConnected(getApplicationContext());
		if (isNetworkConnected) {
			UserStatus us = new UserStatus(getApplicationContext());
			int userid = us.getuserid();
			if (userid>0) {
				int newid = us.getReadNews();
				Date dt = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = sdf.format(dt);
				String sign = UtilityClass.getMd5Value(userid + time +us.KEY);
				
				String gourl = getString(R.string.warning) + "?userid=" + userid + "&time=" + time + "&sign=" + sign + "&nid=" + newid;
				
				DownFile df = new DownFile(getApplicationContext());
				String s = df.GetHtml(gourl);
				if (s != null && !s.equals("")) {
					return s;
				}
			}
		}
		return "";
	}

	class MessageThread extends Thread {
		public boolean isRunning = true;

		@Override
		public void run() {
			while (isRunning) {
				try {
					SharedPreferences read = getSharedPreferences("Set",
							MODE_PRIVATE);
					UserStatus us = new UserStatus(getApplicationContext());
					
					int value;
					if (read.contains("checkTime")) {
						value = Integer.parseInt(read.getString("checkTime",
								"60"));
					} else {
						value = 60;
					}
					long lastReadTime = us.getLastReadTime();
					// Minutes are turned into milliseconds: "30" gives 30 × 60 × 1000 = 1,800,000
					// ms.
					long interval = value * 60 * 1000;
					long nowTime = Calendar.getInstance().getTimeInMillis();
					// A read is due once a full interval has passed since the last successful
					// read. Otherwise the thread sleeps the remainder: 45 minutes since the last
					// read with a 60-minute interval sleeps 15 minutes.
					if (nowTime - lastReadTime >= interval) {
						String tempString = getServerMessage();
						if (tempString == null || "".equals(tempString)) {
							// On an empty reply, the sleep becomes the time overdue beyond the
							// interval, at most one interval. For example, 70 minutes elapsed with
							// a 60-minute interval gives a 10-minute sleep.
							interval = Math.min(nowTime - lastReadTime - interval, interval);
						} else {
							JSONArray msgJsons;
							try {
								msgJsons = new JSONArray(tempString);
								for (int i = 0; i < msgJsons.length(); i++) {

									JSONObject msgJson = msgJsons
											.getJSONObject(i);
									String tit = msgJson.getString("tit");
									String con = msgJson.getString("con");
									String url = msgJson.getString("linkUrl");
									String type = msgJson.getString("type");
									int id = msgJson.getInt("id");

									messageNotification = new Notification();
									messageNotification.icon = R.drawable.ic_launcher;
									messageNotification.defaults = Notification.DEFAULT_SOUND;
									messageNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
									messageIntent = new Intent(
											MessageService.this,
											MainViewActivity.class); // 点击该通知后要跳转的Activity
									if (url != null) {
										messageIntent.putExtra("gourl", url);
									}
									// The notification ID is the request code, so each
									// notification keeps its own PendingIntent and gourl.
									messagePendingIntent = PendingIntent
											.getActivity(
													MessageService.this,
													messageNotificationID,
													messageIntent,
													PendingIntent.FLAG_UPDATE_CURRENT);

									// Only entries that are not warnings update the read-news id,
									// which getServerMessage sends as nid on the next request.
									if (type.equals("Warning")) {
										messageNotification.tickerText = "预警消息";
									} else {
										messageNotification.tickerText = "新消息";
										us.setReadNews(id);
									}
									messageNotification.contentIntent = messagePendingIntent;
									messageNotification.extras.putCharSequence(Notification.EXTRA_TITLE, tit);
									messageNotification.extras.putCharSequence(Notification.EXTRA_TEXT, con);
									messageNotificationManager.notify(
											messageNotificationID,
											messageNotification);
									messageNotificationID += 1;
								}
								// The read time is saved only after the whole array parses. A
								// JSONException leaves it unchanged, so the next pass is still due
								// even if some notifications were already posted.
								us.setLastReadTime(nowTime);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// After a successful read this sleeps a full interval; after an empty
						// reply it sleeps the shortened value computed above.
						Thread.sleep(interval);
					} else {
						// Not due yet: wait for the rest of the interval.
						Thread.sleep(interval - (nowTime - lastReadTime));
					}
				} catch (InterruptedException e) {
					// An interrupted sleep is only logged, and the loop goes on while isRunning
					// stays true.
					e.printStackTrace();
				}

			}
		}
	}
}
