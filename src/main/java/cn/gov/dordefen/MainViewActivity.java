/*
 * Hosts a full-screen WebView with JavaScript on, loading the URL passed as the "gourl" extra or
 * else the home URL, then starts an update check and turns the back key into an exit prompt.
 */
package cn.gov.dordefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.gov.dordefen.utility.MyApplication;
import cn.gov.dordefen.utility.SafeUpdate;

/**
 * 主页面：网页浏览，通知中的链接（gourl）在此打开
 */
public class MainViewActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_main_view);

		MyApplication.getInstance().addActivity(this);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, clicked links would be handed to another app instead of loading
		// in this view.
		webView.setWebViewClient(new WebViewClient());
		String gourl = getIntent().getStringExtra("gourl");
		webView.loadUrl(gourl != null ? gourl : getString(R.string.home_url));

		// 自动检查更新
		new SafeUpdate(this, 0);
	}

	// 返回键弹出退出对话框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, AlertExit.class));
			// Returning true consumes the key, so the default back action does not finish this
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
