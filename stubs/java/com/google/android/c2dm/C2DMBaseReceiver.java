/*
 * Stand-in for Google's C2DM client library (C2DMBaseReceiver), which no package registry serves.
 * It is an IntentService that hands the C2DM intents to the receiver's callbacks: a REGISTRATION
 * intent to onRegistered, onUnregistered or onError, and a RECEIVE intent to onMessage.
 */
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {
	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	public abstract void onRegistered(Context context, String registrationId);

	public abstract void onUnregistered(Context context);

	public abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if(REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if(registrationId != null) {
				onRegistered(context, registrationId);
			} else if(intent.getStringExtra("unregistered") != null) {
				onUnregistered(context);
			} else if(error != null) {
				onError(context, error);
			}
		} else if(C2DM_INTENT.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
