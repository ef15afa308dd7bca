/*
 * Caches images from URLs in a folder on external storage and returns their local paths. Each
 * DownloadImageFromUrl call first creates the folder and deletes files older than TimeDelte. When
 * free space is under MinSpaceAvalible megabytes, it empties the folder. It then downloads the
 * image only if no file with the derived name exists, and sends message 1 to the given Handler
 * once done.
 */
package com.peldelin.u33707p58546.embedded.TwitterPlugin;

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

public class DownloaderImage {
	/**
	 * The threshold is in megabytes, compared with the result of getAvailableSpace.
	 */
	private static Double MinSpaceAvalible = 50.0;
	private static Long TimeDelte = 604800000L;// 7 день
	private static String folder="/Appbuilder/plugins/TwitterPlugin/image/cache";
	
	/**
	 * Returns null for a malformed URL, or when connecting or opening the stream throws
	 * IOException.
	 */
	private InputStream downloadFile(String fileUrl) {
	    URL myFileUrl = null;
	    try {
	          myFileUrl= new URL(fileUrl);
	    } catch (MalformedURLException e) {
	          e.printStackTrace();
	          return null;
	    }
	    InputStream is =null;
	    try {
	          HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
	          conn.setDoInput(true);
	          conn.connect();
	          
	          is = conn.getInputStream();
	    } catch (IOException e) {
	          e.printStackTrace();
	    }
	    return is;
	 }
	
	private Double getAvailableSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Casting to double before multiplying avoids int overflow. Example: 25600 blocks of 4096
		// bytes are 104857600 bytes, which divided by 1048576 gives 100.0 MB.
		double megaAvailable = (((double) stat.getAvailableBlocks()) * stat.getBlockSize()) / 1048576;			
		return megaAvailable;
	}
	
	private void ClearAllCache() {
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + folder;
		File cacheDirectory = new File(filepath);
		File[] files = cacheDirectory.listFiles();
		for (int i = 0; i < files.length; i++) {
		  Log.d("Files", files[i].getAbsolutePath());
		  files[i].delete();
	    }
	}
	
	private void ClearOldCache() {
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + folder;
		File cacheDirectory = new File(filepath);
		File[] files = cacheDirectory.listFiles();
		//Date system init
		Date curDate = new Date();
		long now = curDate.getTime();
		for (int i = 0; i < files.length; i++) {
		  Log.d("Files", files[i].getAbsolutePath());
		  //last modif for file
		  long lmd = files[i].lastModified();
		  // Example: a file last changed 8 days ago has delt 691200000 ms, which is above
		  // 604800000, so it is deleted.
		  Long delt =  now- lmd;
		  if (delt > TimeDelte) {
			  files[i].delete();
			  Log.d("delete file",files[i].getAbsolutePath());
		  }
	    }
	}
	
	public String DownloadImageFromUrl(String urlimage, Handler handler) {
		    String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + folder;		
			File dir = new File(filepath);
			// Creating the folder first means the listFiles calls in both cleanup steps see an
			// existing directory.
			dir.mkdirs();
			//GET info memory
			Double avalible = getAvailableSpace(); 
			//ClearOldCache on 7 day
			ClearOldCache();
			//ClearAllCache
			if (avalible < MinSpaceAvalible) {
				ClearAllCache();
			}
			Log.d("avalible space", avalible.toString());
			//create Name for file URL
			String filename = urlimage;
			filename = filename.replaceAll("/", "");
			filename = filename.replaceAll(":", "");
			filename = filename.replaceAll("~", "");
			filename = filename.replace("?", "");
			String pathfile = filepath + "/" + filename;
			//if cache exist
			if (! new File(filepath, filename).exists()) {
			    //request download
				InputStream is = downloadFile(urlimage);
			    ByteArrayBuffer baf = new ByteArrayBuffer(50);
			    BufferedInputStream bis = new BufferedInputStream(is);
			    try {
			    	 int current = 0;
				    // The whole image is buffered in memory and written in one call. On
				    // IOException the partial file is deleted and an empty path is returned.
				    while((current = bis.read()) != -1){
				    	baf.append((byte)current);
				    }
				     /* Save the downloaded file to SD-card */
				     File outputFile = new File(filepath,filename);
				     FileOutputStream fos = new FileOutputStream(outputFile);
				     Log.d("path1", filepath+filename);
				     fos.write(baf.toByteArray());
				     fos.flush();
				     fos.close();          
			    } catch (IOException e) {
			    	Log.d("EWW", e.toString());
			    	new File(filepath, filename).delete();
			    	pathfile = "";
			    }
			}
			handler.sendEmptyMessage(1);
			//url chache, or "" when the download failed
			return pathfile;
	}
}
