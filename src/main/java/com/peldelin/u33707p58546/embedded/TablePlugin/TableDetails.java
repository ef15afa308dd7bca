/*
 * Shows one table entry as an HTML page. create reads the Row and Widget from the intent extras,
 * and a worker thread fetches the row's URL into a cache file. showWebView then loads that file
 * into the WebView. The worker never touches views; it only posts message codes to handler, which
 * runs the dialog, toast and display steps. The URL being shown is kept in the module session, and
 * the states field decides when a page start asks for the progress dialog.
 */
package com.peldelin.u33707p58546.embedded.TablePlugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.peldelin.u33707p58546.AppBuilderModule;
import com.peldelin.u33707p58546.R;
import com.peldelin.u33707p58546.Widget;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URL;

public class TableDetails extends AppBuilderModule {
	private enum states {
		EMPTY,
		LOAD_START,
		LOAD_PROGRESS,
		LOAD_COMPLETE
	}
	
	private WebView webView = null;
	private ProgressDialog progressDialog = null;
	private String cachePath = "";
	private final int SHOW_PROGRESS = 0;
	private final int HIDE_PROGRESS = 1;
	private final int NEED_INTERNET_CONNECTION = 2;
	private final int LOADING_ABORTED = 5;
	private final int SHOW_WEBVIEW = 6;
	
	/**
	 * Codes posted by the loader thread are handled here, so the dialog, toast and finish calls
	 * run on this Handler's thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case SHOW_PROGRESS:
				showProgress();
				break;
				
			case HIDE_PROGRESS:
				hideProgress();
				break;
				
			case NEED_INTERNET_CONNECTION:
				Toast.makeText(TableDetails.this, "To retrieve data, you must have an Internet connection.", Toast.LENGTH_LONG).show();
				// Finishing after 5000 ms keeps the long toast on screen before the activity
				// closes.
				new Handler().postDelayed(new Runnable() {
						public void run() {
							finish();
						}
					}, 5000);
				break;
				
			case LOADING_ABORTED:
				closeActivity();
				
				break;
				
			case SHOW_WEBVIEW:
				showWebView();
				break;
			}
		};
	};
	
	private String currentUrl = "";
	private states state;
	private boolean isOnline;
	
	public TableDetails() { 
		state = states.EMPTY;
		isOnline = false;
	}
	
	@Override
	public void create() {
		setContentView(R.layout.table_details);
		setTitle("HTML page");
		
		Intent currentIntent = getIntent();
		Bundle store = currentIntent.getExtras();
		// A missing item, or one with an empty URL, aborts through LOADING_ABORTED, which
		// dismisses any dialog and finishes.
		final Row item = (Row)store.getSerializable("item");
		if(item == null) {
			handler.sendEmptyMessage(LOADING_ABORTED);
			return; 
		}
		
		if(item.getUrl().length() == 0) {
			handler.sendEmptyMessage(LOADING_ABORTED);
			return;
		}
		
		final Widget widget = (Widget)store.getSerializable("Widget");
		if(widget != null) {
			if(widget.getTitle().length() > 0) {
				setTitle(widget.getTitle());
			}
		}
		
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni != null) {
			if(ni.isConnectedOrConnecting()) {
				// Both connected and still connecting count as online. With no active network,
				// isOnline stays false.
				isOnline = true;
			}
        }
		
		// A non-empty session URL means the page was already shown in this session, so the online
		// branch skips the download and reuses the cache file.
		currentUrl = (String)getSession();
		if(currentUrl == null) {
			currentUrl = "";
		}
		
		if(widget == null) {
			handler.sendEmptyMessage(LOADING_ABORTED);
			return;
		}
		
		// Example: cache path /c, order 2 and URL hash h give /c/table-2/h, so each widget and URL
		// pair has its own file.
		cachePath = widget.getCachePath() + "/table-" + widget.getOrder() + "/" + item.getUrlMd5();
		Thread loadTable = new Thread() {
			public void run() {
				File cache = new File(cachePath);
				
				if(isOnline) {
					if(currentUrl.length() == 0) {
						String content;
						try {
							URL url = new URL(item.getUrl());
							BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
							
							StringBuilder sb = new StringBuilder();
							String str;
							while((str = in.readLine()) != null) {
								sb.append(str);
								sb.append("\n");
							}
							
							in.close();
							content = sb.toString();
							
							// The old copy is removed before the new one is written. Any failure
							// up to here is reported as a missing connection, and the page is not
							// shown.
							if(cache.exists()) {
								cache.delete();
							}
							cache.createNewFile();
						} catch(Exception e) {
							handler.sendEmptyMessage(NEED_INTERNET_CONNECTION);
							return;
						}
						
						try {
							BufferedWriter bw = new BufferedWriter(new FileWriter(cache));
							bw.write(content);
							bw.close();
						} catch(Exception e) {
							// A failed write deletes the file so a partial copy is not reused
							// offline.
							cache.delete();
						}
					}
				} else {
					// When offline, the page can only come from an earlier cached copy.
					if(!cache.exists()) {
						handler.sendEmptyMessage(NEED_INTERNET_CONNECTION);
						return;
					}
				}

				handler.sendEmptyMessage(SHOW_WEBVIEW);
			}
		};
		
		loadTable.start();
	}
	
	@Override
	public void pause() {
		// Stops any page load and closes the dialog while the module is not in front; destroy does
		// the same.
		if(webView != null) {
			webView.stopLoading();
		}
		
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void destroy() {
		if(webView != null) {
			webView.stopLoading();
		}

		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	private void showWebView() {
		// The page is read from the cache file and loaded as HTML data with no base URL. An empty
		// or unreadable file leaves the WebView blank.
		currentUrl = "file://" + cachePath;
		webView = (WebView)findViewById(R.id.tableDetails);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.clearHistory();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				
			}
			
			@Override 
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Only a start in the EMPTY state saves the URL to the session and requests the
				// dialog. Other starts are ignored.
				if(state == states.EMPTY) {
					currentUrl = url;
					setSession(currentUrl);
					
					state = states.LOAD_START;
					handler.sendEmptyMessage(SHOW_PROGRESS);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				state = states.LOAD_COMPLETE;
				handler.sendEmptyMessage(HIDE_PROGRESS);	
			}
			
			@Override 
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each followed link is saved to the session, and returning false lets the WebView
				// load it. When offline, the message and a delayed finish follow.
				currentUrl = url;
				setSession(currentUrl);
				
				if(!isOnline) {
					handler.sendEmptyMessage(HIDE_PROGRESS);	
					handler.sendEmptyMessage(NEED_INTERNET_CONNECTION);
				} else {
					view.getSettings().setLoadWithOverviewMode(true);
	                view.getSettings().setUseWideViewPort(true);
	                view.setBackgroundColor(Color.WHITE);
				}
				
				return false;
			}
		});
		
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(new File(cachePath)));
			String str;
			
			while((str = br.readLine()) != null) {
				sb.append(str);
				sb.append("\n");
			}
			br.close();
		} catch(Exception e) { }
		
		String html = sb.toString();
		if(html.length() > 0) {
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}

		// After 1000 ms this closes any dialog and resets state to EMPTY, even if no page event
		// arrives.
		handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 1000);
	}
	
	private void showProgress() {
		if(state == states.LOAD_START) {
			state = states.LOAD_PROGRESS;
		}
		
		try {
			progressDialog = ProgressDialog.show(TableDetails.this, null, "Loading...", true);
			progressDialog.setCancelable(true);
			// Cancelling the dialog finishes the activity. Any exception from showing the dialog
			// is ignored.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					handler.sendEmptyMessage(LOADING_ABORTED);	
				}
			});
		} catch(Exception e) { }
	}
	
	private void hideProgress() {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		// Resetting to EMPTY lets the next page start show the dialog again.
		state = states.EMPTY;
	}
	
	private void closeActivity() {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		
		finish();
	}
}
