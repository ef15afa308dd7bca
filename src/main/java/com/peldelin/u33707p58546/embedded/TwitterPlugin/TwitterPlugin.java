/*
 * Shows a user's recent tweets in a list. create reads the "WidgetData" intent extra and hands it
 * to NewParser to get a UserInfo. When that names a user by id or screen name, create starts
 * mParseThread, which loads up to 50 timeline statuses into stat, dismisses the progress dialog
 * and posts message 0 to a UI-thread Handler. That handler either fills the list through
 * postAdapter, sets the title from the first status's author and calls startImageDownload, or
 * reports invalid input and closes the screen after five seconds. Tapping a row opens Description
 * with fields of that status.
 */
package com.peldelin.u33707p58546.embedded.TwitterPlugin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.peldelin.u33707p58546.AppBuilderModule;
import com.peldelin.u33707p58546.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;

public class TwitterPlugin extends AppBuilderModule {

   
    /**
     * Consumer credentials passed to setOAuthConsumer before the request token and timeline calls
     * are made.
     */
    private static final String OAUTH_CONSUMER = "YOUR_CONSUMER_KEY";
    private static final String OAUTH_SECRET = "YOUR_CONSUMER_SECRET";
    /**
     * Static, so it holds the list view of whichever instance last ran create.
     */
    public static ListView listView;
    private postAdapter adapter;
    private ProgressDialog progDialog;
    private Thread mParseThread;

    private String backgroundpath = "";
    /**
     * Starts as an empty UserInfo so getbackground and getUsername return empty strings until
     * create replaces it with the parsed result, which may be null.
     */
    private UserInfo twitterInfo = new UserInfo();
    Twitter twitter;
    /**
     * Page size sent through Paging.count, so at most 50 statuses are requested.
     */
    private static final int m_sMaxCount = 50;
    /**
     * Filled by mParseThread and left null if the fetch throws; the handlers, the adapter and
     * onListviewItemClick all index into this same list.
     */
    private List<Status> stat;

    /**
     * Called once a non-empty timeline is shown. A worker thread downloads the background URL, if
     * any, through DownloaderImage, then dismisses the dialog and posts message 0 so the UI thread
     * rebuilds the adapter over the same statuses and applies the image. A download exception is
     * swallowed and backgroundpath stays empty, so the list keeps its default look.
     */
    private void startImageDownload() {
        final DownloaderImage di = new DownloaderImage();
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    
                    case 0:
                        // The last argument is true only when a local image path was obtained,
                        // which makes postAdapter draw the text in cyan.
                        adapter = new postAdapter(TwitterPlugin.this, R.layout.embedded_twitter_post_element, stat, !backgroundpath.equalsIgnoreCase(""));
                        listView.setAdapter(adapter);
                        setBackgroundImage(backgroundpath);
                        break;
                }
            }
        };
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    // An empty background URL skips the download entirely.
                    if (!twitterInfo.getbackground().equalsIgnoreCase("")) {
                        backgroundpath=  di.DownloadImageFromUrl(twitterInfo.getbackground(), handler);                       
                    }                   
                } catch (Exception e) {
                }
                progDialog.dismiss();
                handler.sendEmptyMessage(0);
            }
        };
        thread.start();
    }
    /**
     * Takes the local file path returned by the download; an empty path leaves the list background
     * unchanged.
     */
    private void setBackgroundImage(String pathbakground) {
        if (!pathbakground.equalsIgnoreCase("")) {
            Drawable t = Drawable.createFromPath(pathbakground);
            listView.setBackgroundDrawable(t);
        }
    }
    private void setTitleBar(String title) {
        // For an author named "Example User" the title becomes "Twitter: Example User".
        setTitle("Twitter: " + title);
    }

    @Override
    public void create() {
        setContentView(R.layout.embedded_twitter_main);
        // Blank until the timeline loads or the input is rejected.
        setTitle("");
        listView = (ListView) findViewById(R.id.twitter_list);
        NewParser parser = new NewParser();

        // Get input data; finish if there is none
        String xmlData = getIntent().getStringExtra("WidgetData");
        if (xmlData == null) {
            finish();
        } else {
            
            parser.setData(xmlData);
            twitterInfo = parser.parse();
            String userName = twitterInfo == null ? null : twitterInfo.getUsername();
            // A user can be given either by a positive id or by a non-empty screen name; with
            // neither, or with data that doesn't parse, the screen below closes after five seconds.
            if (twitterInfo != null && (twitterInfo.getid() > 0 || (userName != null && userName.length() > 0))) {

                twitter = new TwitterFactory().getInstance();
                

                try {
                  twitter.setOAuthConsumer(OAUTH_CONSUMER, OAUTH_SECRET);
                  final Paging paging = new Paging();
                  paging.count(m_sMaxCount);
                  // Created in create, so its messages are handled on the UI thread; message 0
                  // arrives from mParseThread after the fetch.
                  final Handler handler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 0:
                                    // A null stat means the fetch threw and an empty one means no
                                    // statuses came back; both take the invalid-input path.
                                    if (stat != null && stat.size() != 0) {
                                        adapter = new postAdapter(TwitterPlugin.this, R.layout.embedded_twitter_post_element, stat, false);
                                        listView.setAdapter(adapter);
                                        setTitleBar(stat.get(0).getUser().getName());
                                        startImageDownload();
                                        onRestart();
                                    } else {
                                        Toast.makeText(TwitterPlugin.this, "Invalid input data", Toast.LENGTH_LONG).show();
                                        setTitle("Invalid input data");
                                        // The timer runs once after 5000 ms on its own thread,
                                        // closes the screen and then cancels itself.
                                        final Timer myTimer = new Timer();
                                        myTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                TwitterPlugin.this.finish();
                                                myTimer.cancel();
                                            }
                                        }, 5000);
                                    }
                                    break;

                                case 1:
                                    onRestart();
                                    break;
                            }
                        }
                    };
                    // Indeterminate and cancelable: backing out interrupts the fetch thread if it
                    // is still running and closes the screen.
                    progDialog = ProgressDialog.show(this, null, "Loading...", true, true, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface arg0) {
                            try {
                                if (mParseThread != null && mParseThread.isAlive()) {
                                    mParseThread.interrupt();
                                }
                            } catch (Exception e) {
                            }
                            TwitterPlugin.this.finish();
                        }
                    });
                    mParseThread = new Thread() {

                        @Override
                        public void run() {
                         try {                             
                             // Fetching a request token is a network call, so it is made here off
                             // the UI thread; if it throws, stat stays null.
                             twitter.getOAuthRequestToken("");
                             // An empty screen name selects the lookup by numeric id; otherwise
                             // the screen name is used even when an id is also set.
                             if (twitterInfo.getUsername().equalsIgnoreCase(""))
                                 stat = twitter.getUserTimeline(twitterInfo.getid(), paging); 
                             else
                                 stat = twitter.getUserTimeline(twitterInfo.getUsername(), paging); 
                         } catch (Exception e) {
                            }
                            // Runs whether or not the fetch succeeded, so the handler alone
                            // decides between the list and the error path.
                            progDialog.dismiss();
                            handler.sendEmptyMessage(0);

                       }
                    };
                    mParseThread.start();
                } catch (Exception e) {
                    // Reached when setting up the client, the dialog or the thread throws
                    // synchronously; the screen closes two seconds later.
                    Toast.makeText(this, "Network Host not responding", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            TwitterPlugin.this.finish();
                        }
                    }, 2000);
                }
                // Registered even after a setup failure; rows can be tapped only once an adapter
                // has been set.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        onListviewItemClick(position);
                    }
                });
            } else {
                Toast.makeText(this, "Invalid input data", Toast.LENGTH_LONG).show();
                setTitle("Invalid input data");
                final Timer myTimer = new Timer();
                myTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        TwitterPlugin.this.finish();
                        myTimer.cancel();
                    }
                }, 5000);

            }
        }

    }

    /**
     * Copies the tapped status's date and text and its author's name, location and description
     * into a Bundle for Description. position indexes stat, which matches the rows because every
     * adapter here is built from that same list.
     */
    protected void onListviewItemClick(int position) {
        Intent discription = new Intent(this, Description.class);

        Bundle store = new Bundle();
        store.putString("Date", stat.get(position).getCreatedAt().toLocaleString());
        store.putString("location", stat.get(position).getUser().getLocation());
        store.putString("text", stat.get(position).getText());
        store.putString("name",  stat.get(position).getUser().getName());
        store.putString("discription",  stat.get(position).getUser().getDescription());
        discription.putExtras(store);
        startActivity(discription);
    }

}
