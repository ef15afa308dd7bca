package com.peldelin.u33707p58546.embedded.EmailPlugin;

import android.content.Intent;

import com.peldelin.u33707p58546.AppBuilderModule;

/**
 * Hands the "Subject" and "Text" extras to the device's mail app, then closes.
 */
public class EmailPlugin extends AppBuilderModule {

	@Override
	public void create() {
		Intent send = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to mail apps.
		send.setType("message/rfc822");
		send.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("Subject"));
		send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("Text"));
		startActivity(send);
		// The module closes right away, so Back returns past it.
		finish();
	}
}
