/*
 * Offline screen with four footer image buttons and a refresh button. At creation, and after any
 * click, it runs GetServiceAsyncTask if hasInternet reports a connection. The task shows a
 * progress dialog and does no background work, then dismisses the dialog, opens MainViewActivity
 * and finishes this screen. A click made without a connection shows the no_intent_error_text toast
 * instead.
 */
package cn.gov.dordefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.gov.dordefen.utility.MyApplication;
import cn.gov.dordefen.utility.UtilityClass;

import com.umeng.socialize.utils.Log;

/**
 * 没有网络时跳转到的页面，点击按钮后重新判断网络，有网络则进入MainViewActivity
 */

public class NoInternetActivity extends Activity implements View.OnClickListener {
	/**
	 * Kept as a field so onPostExecute can dismiss the dialog that onPreExecute showed.
	 */
	private ProgressDialog pd = null;
	private Button ibt_update;
	private ImageButton menu01, menu02, menu04, menu05;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_nointernet);

		MyApplication.getInstance().addActivity(this);

		ibt_update = (Button) findViewById(R.id.ibt_update);
		menu01 = (ImageButton) findViewById(R.id.menu011);
		menu02 = (ImageButton) findViewById(R.id.menu022);
		menu04 = (ImageButton) findViewById(R.id.menu044);
		menu05 = (ImageButton) findViewById(R.id.menu055);

		menu01.setOnClickListener(this);
		menu02.setOnClickListener(this);
		menu04.setOnClickListener(this);
		menu05.setOnClickListener(this);

		ibt_update.setOnClickListener(this); // 这里的这个点击事件用作更新页面
		// 判断网络的连接情况
		if (UtilityClass.hasInternet(this)) {
			// The two empty strings are passed to execute but not read by the task.
			new GetServiceAsyncTask().execute(new String[] { "", "" });
		}
	}

	// 设定按钮的事件
	@Override
	public void onClick(View v) {
		// The tapped footer button switches to its _2 image and the other three to their _1
		// images. Tapping menu022, for example, shows index_foot_1_2 while menu011 shows
		// index_foot_7_1. ibt_update matches no case and changes no image.
		switch (v.getId()) {
		case R.id.menu011:
			menu01.setImageResource(R.drawable.index_foot_7_2);
			menu02.setImageResource(R.drawable.index_foot_1_1);
			menu04.setImageResource(R.drawable.index_foot_2_1);
			menu05.setImageResource(R.drawable.index_foot_6_1);
			break;
		case R.id.menu022:
			menu02.setImageResource(R.drawable.index_foot_1_2);
			menu01.setImageResource(R.drawable.index_foot_7_1);
			menu04.setImageResource(R.drawable.index_foot_2_1);
			menu05.setImageResource(R.drawable.index_foot_6_1);
			break;
		case R.id.menu044:
			menu04.setImageResource(R.drawable.index_foot_2_2);
			menu01.setImageResource(R.drawable.index_foot_7_1);
			menu02.setImageResource(R.drawable.index_foot_1_1);
			menu05.setImageResource(R.drawable.index_foot_6_1);
			break;
		case R.id.menu055:
			menu05.setImageResource(R.drawable.index_foot_6_2);
			menu01.setImageResource(R.drawable.index_foot_7_1);
			menu02.setImageResource(R.drawable.index_foot_1_1);
			menu04.setImageResource(R.drawable.index_foot_2_1);
			break;
		}
		// This check follows every click, so a footer tap also retries the connection.
		if (UtilityClass.hasInternet(this)) {
			new GetServiceAsyncTask().execute(new String[] { "", "" });
		} else {
			Toast
					.makeText(this.getApplicationContext(),
							getString(R.string.no_intent_error_text),
							Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 启动异步更新页面，进入MainViewActivity页面
	 */
	class GetServiceAsyncTask extends AsyncTask<String, Object, Object> {
		// 该方法是在异步任务前执行的方法
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(NoInternetActivity.this);
			pd.setMessage("正在加载数据，请稍后…");
			pd.show();
			super.onPreExecute();
		}

		// 此方法在后台线程中执行
		@Override
		protected Object doInBackground(String... params) {

			// Returns at once, and onPostExecute ignores the result, so each run ends by opening
			// MainViewActivity.
			return "";
		}

		@Override
		protected void onPostExecute(Object result) {
			if (pd != null) {
				pd.dismiss();
			}
			Log.v("onPostExecute", "onPostExecute");
			Intent intent = new Intent();
			intent.setClass(NoInternetActivity.this, MainViewActivity.class);
			startActivity(intent);
			finish();

		}
	}
}
