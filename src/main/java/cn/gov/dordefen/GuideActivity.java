/*
 * Shows a two-page swipeable guide: the activity loads its layout, finds the pager and gives it an
 * adapter that builds the pages on demand.
 */
package cn.gov.dordefen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * 引导页：左右滑动浏览Fragment2、Fragment3，点击进入后打开MainActivity
 */
public class GuideActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 gives Fragment2 and position 1 gives Fragment3; with getCount
				// returning 2, no other position is asked for.
				return position == 0 ? new Fragment2() : new Fragment3();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}
}
