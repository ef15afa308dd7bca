/*
 * Receives cloud-to-device push callbacks, registers the device with a push server and turns each
 * incoming message into one status-bar notification. On registration the Android ID is hashed by
 * md5 into lowercase hex and sent with the registration token as a GET request. On a message the
 * text is added to a list serialized in a hidden file on external storage, and the notification
 * shows how many messages that list holds. readNotifications loads that file for onMessage and
 * limits which classes it may rebuild. The title and text fields are shared instance state that
 * onMessage overwrites before it builds each notification.
 */
package com.peldelin.u33707p58546.PushNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.peldelin.u33707p58546.AppBuilder;
import com.peldelin.u33707p58546.R;
import com.google.android.c2dm.C2DMBaseReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class AppPushNotificationReceiver extends C2DMBaseReceiver 
{
    private final String TAG = "AppPushNotificationReceiver";

    /**
     * These defaults hold only until onMessage runs: the titles are rebuilt from the app name on
     * every message, and the text is rebuilt once the message count is known.
     */
    private String notificationBarTitle = "Pushwell message";
    private String notificationTitle = "Notification Title";
    private String notificationText = "Notification brief description";
    
    /**
     * The query string is already begun here, so onRegistered appends its parameters with "&".
     */
    private String pushRegistrationUrl = "http://push.example/pushns.registration.php?project=58546&platform=android";
    
    public AppPushNotificationReceiver()
    {
    	// Passes a fixed sender address to the base receiver; the second constructor lets a caller
    	// choose one.
    	super("dummy@google.com");
    }
    
    public AppPushNotificationReceiver(String senderEmail) 
    {
        super(senderEmail);
    }
    
    @Override
    public void onRegistered(Context context, String registrationId)
    {
        Log.d(TAG, "Registration ID arrived: Fantastic!!!");
        Log.d(TAG, registrationId);

        // Android ID to MD5; a device without an Android ID is sent with an empty device
        String androidId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        String UID = androidId == null ? "" : md5(androidId);
        
        // The parameters go on a copy, so each onRegistered sends one device and one token.
        String registrationUrl = pushRegistrationUrl + "&device=" + UID + "&token=" + registrationId;
        
        Log.d(TAG, registrationUrl);
        
        try
        {
			// Opening the stream sends the GET request that carries the device and the token. Any
			// failure, from a bad URL to a network error, is caught below, so onRegistered never
			// throws.
			URL url = new URL(registrationUrl);

			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

	        String inputLine;
	        StringBuilder sb = new StringBuilder();
	        
	        while((inputLine = in.readLine()) != null)
	        	sb.append(inputLine);
	        
	        in.close();
        }
        catch(Exception ex){}
    }
    
    @Override
    public void onUnregistered(Context context) 
    {
        Log.w(TAG, "onUnregistered");
    }
    
    @Override
    protected void onMessage(Context context, Intent intent)
    {
    	// Only intents with a "message" extra produce a notification; every other push is ignored.
    	String message = intent.getStringExtra("message");

    	if(message != null)
    	{
	        Log.w(TAG, message);
	        
	        notificationBarTitle = getResources().getString(R.string.app_name) + " notification";
	        notificationTitle = getResources().getString(R.string.app_name) + " notification";
	                
	        try
	        {
	            ArrayList<String> notificationsList = new ArrayList<String>();
	        	// The store sits in AppBuilder/<package name> under the external storage root, and
	        	// mkdirs also creates missing parent folders.
	        	String path = Environment.getExternalStorageDirectory() + "/AppBuilder/" + getPackageName();
	    		
	    		File dir = new File(path);
	
	    		if(!dir.exists())
	    			dir.mkdirs();

	    		path = path + "/.notifications";
	    		
	    		File file = new File(path);

	    		// A new file starts an empty list. An existing file is read back, so messages pile
	    		// up across calls until something else clears the file.
	    		if(!file.exists())
	    		{
	    			file.createNewFile();
	    		}
	    		else
	    		{
		    		notificationsList = readNotifications(file);
	    		}

	    		notificationsList.add(message);
	    		
	    		// Example: the file held 2 messages and this one is added, so the size is 3 and
	    		// the text reads "3 messages received".
	    		int listSize = notificationsList.size();
	    		
	    		if(listSize == 1)
	    			notificationText = listSize + " message received";
	    		else
	    			notificationText = listSize + " messages received";
	
	    		// The whole list is written back over the file on each message.
	    		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
	    		out.writeObject(notificationsList);
	    		out.close();
	        }
	        catch(Exception ex){}
    		        
	        // This runs even when the storage step failed, and in that case the notification text
	        // keeps the value it had before.
	        Intent notificationIntent = new Intent(this, AppBuilder.class);
	        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // The extra tells the AppBuilder activity that a push message is waiting.
	        notificationIntent.putExtra("pushNotificationMessage", "hasMessage");
	         
	        NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
	        
	        Notification notification = new Notification(R.drawable.icon_notification, notificationBarTitle, System.currentTimeMillis());
	        notification.flags = Notification.FLAG_AUTO_CANCEL;
	        
	        PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, 0);
	        
	        notification.setLatestEventInfo(context, notificationTitle, notificationText, contentIntent);
	        
	        // Because the id is always 0, each new notification replaces the last one instead of
	        // stacking, so its count text shows the running total.
	        int mNotificationId = 0;
            mManager.notify(mNotificationId, notification);
    	}
    }
    
    /**
     * Reads the stored list of messages. Only ArrayList and String may be resolved while reading
     * it, so a file holding any other class fails with InvalidClassException instead of building
     * that object.
     */
    public static ArrayList<String> readNotifications(File file) throws IOException, ClassNotFoundException
    {
		ObjectInputStream inp = new ObjectInputStream(new FileInputStream(file))
		{
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				String name = desc.getName();
				if(!name.equals(ArrayList.class.getName()) && !name.equals(String.class.getName()))
					throw new InvalidClassException(name, "Unexpected class in notifications list");
				return super.resolveClass(desc);
			}
		};
		ArrayList<String> notificationsList = (ArrayList<String>)inp.readObject();
		inp.close();
		return notificationsList;
    }
    
    @Override
    public void onError(Context context, String errorId)
    {
    	Log.w(TAG, "onError: " + errorId);
    }
    
    /**
     * Returns the digest as lowercase hex, 32 characters for MD5's 16 bytes, or null when the MD5
     * algorithm is unavailable. The bytes come from the platform default charset.
     */
    private String md5(String s)
    {
		try 
		{
		    MessageDigest digest = MessageDigest.getInstance("MD5");
		    digest.reset();
		    digest.update(s.getBytes());
		    byte[] a = digest.digest();
		    int l = a.length;
		    StringBuilder sb = new StringBuilder(l << 1);
		    
            for (int i = 0; i < l; ++i) 
            {
                // Each byte becomes two hex digits, high nibble first. For example, byte 0xA3
                // gives 10 → 'a' and then 3 → '3'.
                sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(a[i] & 0x0f, 16));
            }

            return sb.toString();
        } 
		catch(NoSuchAlgorithmException ex)
		{
            Log.w("WebPlugin CREATE MD5", ex);
        }
		
		return null;
    }
}
