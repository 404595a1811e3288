/*
 * Opens SplashActivity and then finishes itself, so this entry activity never stays on the back
 * stack as a screen of its own.
 */
package com.oblafen.gjump;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GStart extends Activity {

	static String pendingText = null;

	/*
	 * Launch Activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, SplashActivity.class));
		this.finish();
	}
}
