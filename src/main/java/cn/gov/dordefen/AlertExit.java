/*
 * Shows an exit confirmation screen made of a vertical layout built in code that holds a grid,
 * with the alert_exit layout inflated into that same layout. init must run before inflation
 * because it creates the layout that the inflated views attach to. The close button only finishes
 * this screen. Any other click, in practice the OK button, calls MyApplication's exit and then
 * ends the process.
 */
package cn.gov.dordefen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.gov.dordefen.utility.MyApplication;

/**
 * 退出提示对话框
 */
public class AlertExit extends Activity implements View.OnClickListener {

	private LinearLayout mLayout;
	private float mDensity;
	private GridView mGridView;
	private Button btn_ok, btn_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(this);
		// With a non-null root, View.inflate attaches the inflated views to mLayout and returns
		// mLayout, so the content view is the grid followed by the alert_exit views.
		View v = View.inflate(this, R.layout.alert_exit, mLayout);
		setContentView(v);
		// 初始化按钮
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
	}

	void init(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Sizes are given in dp and converted to pixels by the screen density: at density 2.0 the
		// margins become 20 px and the grid's column width 180 px.
		layoutParams.leftMargin = (int) (10 * mDensity);
		layoutParams.rightMargin = (int) (10 * mDensity);
		mLayout.setLayoutParams(layoutParams);
		mGridView = new GridView(context);
		mGridView
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setHorizontalSpacing((int) (mDensity * 10));
		mGridView.setVerticalSpacing((int) (mDensity * 10));
		mGridView.setStretchMode(GridView.STRETCH_SPACING);
		mGridView.setColumnWidth((int) (mDensity * 90));
		mGridView.setHorizontalScrollBarEnabled(false);
		mGridView.setVerticalScrollBarEnabled(false);
		mLayout.addView(mGridView);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_close) {
			finish();
		} else {
			MyApplication.getInstance().exit();
			System.exit(0);
		}

	}
}
