/*
 * Finishes an activity and sets the zoom enter and exit animations for the transition that finish
 * starts.
 */
package cn.gov.dordefen.utility;

import android.app.Activity;

import cn.gov.dordefen.R;

public class AnimationUtil {

	// 关闭Activity，并使用缩放淡出的切换效果
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
}
