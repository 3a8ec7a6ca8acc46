/*
 * Keeps the last created activity in a static field, so code without a context of its own can
 * reach it. It is null before the first onCreate and keeps pointing at a destroyed activity until
 * another one is created.
 */
package sk.selsavo.framework_sde;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base activity: keeps the activity that screens and helpers draw into.
 */
public class ActivityFrameworkSDE extends Activity {

	protected static ActivityFrameworkSDE activity;

	public static ActivityFrameworkSDE getActivity() {
		return activity;
	}

	/**
	 * The activity is known from onCreate on, so screens shown there can draw.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
	}
}
