/*
 * Downloads images into a folder under external storage and reuses the file on later calls with
 * the same URL. The file name is the URL with "/", ":", "~" and "?" removed. Before each lookup,
 * files not modified for more than a week are deleted, and the whole cache is emptied when free
 * space is under the minimum. When it is done the caller's handler gets message 1 and the local
 * path is returned. SetCacheFolder must be called before downloading for a different folder to
 * take effect.
 */
package com.peldelin.u33707p58546.embedded.ContactPlugin;

import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.apache.http.util.ByteArrayBuffer;

public class CachedDownload
{
	/**
	 * This is relative to the external storage root and is joined to it by plain concatenation, so
	 * any replacement passed to SetCacheFolder must start with "/".
	 */
	private String mCacheFolder = "/AppBuilder/ContactPlugin/image/cache";
	private static Double MinSpaceAvalible = 50.0; //in MB
	private static Long mTimeFactor = 604800000L; //a week  in ms
	
	public void SetCacheFolder(String value)
	{
		this.mCacheFolder = value;
	}
	
	/**
	 * Returns null when the URL can't be parsed or the connection fails; both errors are only printed.
	 */
	private InputStream downloadFile(String fileUrl) 
    {
		URL myFileUrl = null ;
		InputStream is = null ;
		try 
		{
			myFileUrl= new URL(fileUrl);
		} catch (MalformedURLException e) 
		{
			e.printStackTrace();
			return null;
		}
		try
		{
			HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
		    conn.connect();
		    is = conn.getInputStream();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return is;
	} 
	
	private Double getAvailableSpace()
    {
	 StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
	 // Free space in MB is available blocks × block size / 1048576. For example, 25600 blocks ×
	 // 4096 bytes = 104857600 bytes = 100 MB. The cast to double comes first so the product cannot
	 // overflow an int.
	 double megaAvailable = (((double)stat.getAvailableBlocks()) * stat.getBlockSize()) / 1048576;
         return megaAvailable;
    }

	private void ClearAllCache()
	{
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + mCacheFolder;
		File cacheDirectory = new File(filepath);
		File[] files = cacheDirectory.listFiles();
		// listFiles returns null when the folder is missing or can't be listed, and then there is
		// nothing to delete.
		if(files == null)
			return;
		for(int i = 0; i <files.length; i++)
		{
			Log.d("Files", files[i].getAbsolutePath());
			files[i].delete();
		}
	}
	
	private void ClearOldCache()
	{
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + mCacheFolder;
		File cacheDirectory = new File(filepath);
		File[] files = cacheDirectory.listFiles();
		if(files == null)
			return;
		Date curDate = new Date();
		long now = curDate.getTime();
		for(int i = 0; i <files.length; i++)
		{
			Log.d("Files", files[i].getAbsolutePath());
			
			long lmd = files[i].lastModified();		
			Long interval = now - lmd;
			
			// Example: a file last modified 8 days ago has an interval above 604800000 ms and is
			// deleted. A file modified 6 days ago stays.
			if(interval > mTimeFactor)
			{
				files[i].delete();
				Log.d("delete file", files[i].getAbsolutePath());
			}
		}
	}
	
	public String DownloadImageFromUrl(String urlImage, Handler handler, boolean rewrite)
	{
		//create dir for folder directory
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + mCacheFolder;
		File directory = new File(filepath);
		directory.mkdirs();
	    Double available = getAvailableSpace();
        
		// Old files are removed on every call. The full wipe depends on the space measured before
		// that removal.
		ClearOldCache();
       if(available<MinSpaceAvalible)
       {  
       		ClearAllCache();
       }
       
       Log.d("avalible space", available.toString());
       
       String filename = urlImage;
       
       filename = filename.replaceAll("/","" );
       filename = filename.replaceAll(":","" );
       filename = filename.replaceAll("~","" );
       filename = filename.replace("?","" );
       String pathfile = filepath + "/" + filename;

       File inputfile = new File(filepath, filename);
       // When rewrite is set, the cached copy is deleted so the image is downloaded again.
       if(rewrite)
       {
    	   inputfile.delete();
       }
       if(!inputfile.exists())
       {
    	   InputStream is;
		try 
		{
			is = downloadFile(urlImage);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
		    int current = 0;
		    BufferedInputStream bis = new BufferedInputStream(is);
		    // The image is read one byte at a time into a growing buffer and is held fully in
		    // memory before being written.
		    while ((current = bis.read()) != -1) {
		             baf.append((byte) current);
		    }

		    File outputFile = new File(filepath, filename);
		    FileOutputStream fos = new FileOutputStream(outputFile);
		          Log.d("path1",filepath+filename);
		          fos.write(baf.toByteArray()) ;
		          fos.close();
		   
		} 
		catch (IOException e) 
		{
			Log.d("EWW",e.toString());
			// A failed download leaves no partial file, so a later call tries again.
			inputfile.delete();
		}
		       
       }
       // The handler gets message 1 whether or not the download succeeded, and the returned path
       // may name a file that does not exist.
       handler.sendEmptyMessage(1);
       	
       return pathfile;
	}

}
