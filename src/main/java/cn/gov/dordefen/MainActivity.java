/*
 * Launch screen that checks connectivity and sends the user on. With no connection it opens
 * NoInternetActivity. On Wi-Fi it calls getMsg and opens MainViewActivity at once; on another
 * network it first asks whether to continue, and a refusal leaves through exit. getMsg makes sure
 * MessageService is running and starts a background request whose reply reaches handler. handler
 * stores the polling interval in minutes under "checkTime" in the "Set" preferences, which
 * MessageService reads. Each path that opens another screen finishes this one, so it drops out of
 * the back stack.
 */
package cn.gov.dordefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import cn.gov.dordefen.utility.AccessNetwork;
import cn.gov.dordefen.utility.MyApplication;
import cn.gov.dordefen.utility.UtilityClass;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序启动首先进入的页面 该页面主要用以判定网络问题
 */
public class MainActivity extends Activity {

	private UtilityClass myUtilityClass = null;
	private Context mContext;
	private final String mPageName = "MainActivity";
	private TextView txt_copyright, txt_version;

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and the reply is
	 * handled there. It expects msg.obj to be the response String. A reply such as {"time":30}
	 * stores "30". Zero or negative values leave the previous setting in place, and a reply that
	 * is not JSON or lacks "time" throws JSONException, which is only logged.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String tempString = (String) msg.obj;
			if (!tempString.equals("")) {
				JSONObject obj;
				try {
					obj = new JSONObject(tempString);
					int minutes = obj.getInt("time");
					if (minutes > 0) {
						SharedPreferences.Editor editor = getSharedPreferences(
								"Set", MODE_PRIVATE).edit();
						editor.putString("checkTime", String.valueOf(minutes));
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_main);
		
		MyApplication.getInstance().addActivity(this);

		mContext = this;
		myUtilityClass = new UtilityClass();
		txt_copyright = (TextView) findViewById(R.id.txt_copyright);
		txt_version = (TextView) findViewById(R.id.txt_version);

		txt_copyright.setText(R.string.txt_copyright);
		txt_version.setText(R.string.txt_version);

		// Both checks must pass for the device to count as online; only then is Wi-Fi tested.
		if (UtilityClass.hasInternet(this)
				&& UtilityClass.isNetworkConnected(MainActivity.this)) {
			boolean isWifiConnected = UtilityClass
					.isWifiConnected(MainActivity.this);
			if (isWifiConnected) {
				// The service start and the request thread are only launched here; the reply is
				// not awaited before moving on.
				getMsg();
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MainViewActivity.class);
				startActivity(intent);
				finish();
			} else {
				// On a non-Wi-Fi connection the user must confirm. Confirming repeats the Wi-Fi
				// path, and refusing leaves the app.
				Dialog dialog = new AlertDialog.Builder(MainActivity.this)
						.setTitle("提示")
						.setMessage("您没有在wifi模式下使用，会产生流量费用，是否继续使用？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
										getMsg();
										Intent intent = new Intent();
										intent.setClass(MainActivity.this,
												MainViewActivity.class);
										startActivity(intent);
										finish();

									}
								})
						.setNegativeButton("退出",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
										exit();
									}
								}).create();
				dialog.show();

			}
		} else{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, NoInternetActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void getMsg() { // 判断服务是否工作，未工作则启动：
		// The service is found by the name "service.MessageService" and started through an
		// implicit intent with that action, limited to this package by setPackage.
		boolean isServiceWork = MyApplication
				.isServiceWork("service.MessageService",MainActivity.this);
		if (!isServiceWork) {
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("service.MessageService");
			startService(intent); // 启动服务
		}

		if (UtilityClass.isNetworkConnected(this.getApplicationContext())) { // 网络访问：
			// 从服务器获取时间间隔参数：
			AccessNetwork aNet = new AccessNetwork("GET",
					getString(R.string.get_message_time), "", handler);
			new Thread(aNet).start();
		}
	}

	/**
	 * 异步访问网络的内部类,用于判断网络链接情况
	 */
	class GetServiceAsyncTask extends AsyncTask<String, Object, Object> {
		// 该方法是在异步任务前执行的方法
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 此方法在后台线程中执行
		@Override
		protected Object doInBackground(String... params) {
			String resString = ""; // 返回值
			// Needs at least two params: params[0] is the address given to GetXmlString, and
			// params[1] is overwritten with the fetched XML, which becomes the result when it is
			// not empty.
			params[1] = myUtilityClass.GetXmlString(params[0], "utf-8"); // 获取服务器返回的XML字符串
			if (params[1] != "") { // 判断是否有返回
				resString = params[1]; // 返回值为获取的XML字符串，若为空则判定网络不通
			}
			return resString;
		}

		@Override
		protected void onPostExecute(Object result) {
			String re_result = (String) result;
			// A non-empty result counts as a working connection and leads to MainViewActivity; an
			// empty one leads to NoInternetActivity.
			if (re_result != "") { // 如果有返回则表示网络通信无障碍，跳转
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MainViewActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, NoInternetActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page start/end and session resume/pause are paired across onResume and onPause
		// under the name in mPageName.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	private void exit() {
		// Brings the home screen to the front in a new task, then ends the process with
		// System.exit.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		System.exit(0);
		finish();
	}

}
