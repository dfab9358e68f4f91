/*
 * Shows the points-rule screen from a static layout, and its back view closes it.
 */
package com.mivedex.tuyun.activity;

import android.os.Bundle;
import android.view.View;

import com.mivedex.tuyun.R;

/** 积分规则 */
public class JifenGZActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenguize);
		findViewById(R.id.jifengz_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back view is the only view given this listener, so every click ends the screen.
		finishSelf();
	}
}
