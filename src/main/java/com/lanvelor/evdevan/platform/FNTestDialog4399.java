package com.lanvelor.evdevan.platform;

import android.app.Activity;
import android.app.Dialog;

/**
 * Test dialog of the platform adapter, shown only while FNAdapter4399.isTest is true.
 */
public class FNTestDialog4399 extends Dialog {

	/**
	 * Takes the activity so the dialog shows in that activity's window.
	 */
	public FNTestDialog4399(Activity activity) {
		super(activity);
	}
}
