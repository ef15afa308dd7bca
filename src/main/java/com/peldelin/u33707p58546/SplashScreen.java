/*
 * Full-screen, untitled splash activity that shows a non-cancelable "Loading..." progress dialog
 * when created, hides it on pause and dismisses it on stop.
 */
package com.peldelin.u33707p58546;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class SplashScreen extends Activity {

	/**
	 * Set in onCreate; onPause and onStop dereference it without a null check.
	 */
	private ProgressDialog progressDialog = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.splash_screen);
        
        progressDialog = new ProgressDialog(this);
		// Non-cancelable, so the back key cannot close the dialog.
		progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        progressDialog.show();
    }
    
    @Override
    public void onPause() {
    	// hide only makes the dialog invisible and keeps it for reuse; dismiss in onStop removes
    	// it.
    	progressDialog.hide();
    	super.onPause(); 
    }
    
    @Override
    public void onStop() {
    	progressDialog.dismiss();
    	super.onStop(); 
    }    
}
