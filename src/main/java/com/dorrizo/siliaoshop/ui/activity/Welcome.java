/*
 * Splash screen that resets the stored showLocation value to 0, shows the welcome image and starts
 * the auto-login service. After DELAY_TIME it opens MainActivity and finishes itself, so Back does
 * not return here.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.server.AutoLoginServer;

public class Welcome extends BaseActivity {
	private ImageView mImg;
	/**
	 * In milliseconds, as postDelayed expects, so 2000 gives a two-second splash.
	 */
	private static final long DELAY_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		mImg = (ImageView) this.findViewById(R.id.welcome_img);
		SharedPreferences sp = getSharedPreferences("main_intoType", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("showLocation", 0);
		edit.apply();
        // resize decodes the drawable at 1000×1000 pixels rather than at its full size.
        Picasso.with(this).load(R.drawable.welcome_img).resize(1000,1000)
                .into(mImg);
		openMainAfterDelay();
		// The service starts immediately, in parallel with the delay rather than after it.
		Autologin();
	}

	private void Autologin() {
		Intent autoLoginIntent = new Intent(Welcome.this,AutoLoginServer.class);
		startService(autoLoginIntent);
	}

	private void openMainAfterDelay() {
		// Created on the main thread, so run executes there and can start activities.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent(Welcome.this, MainActivity.class));
				Welcome.this.finish();
			}
		}, DELAY_TIME);

	}
}
