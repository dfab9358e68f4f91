/*
 * Splash screen that shows its layout, then after one second opens the login screen and closes
 * itself.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.mivedex.tuyun.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		ViewUtils.inject(this);
		// The task runs on the Timer's thread, not the UI thread.
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				LoadingActivity.this.startActivity(new Intent(LoadingActivity.this,LoginActivity.class));
				this.cancel();
				LoadingActivity.this.finish();
			}
		}, 1000);
	}

}
