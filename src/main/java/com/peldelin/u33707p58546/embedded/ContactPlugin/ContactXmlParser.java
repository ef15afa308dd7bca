/*
 * Parses a contact-list XML string with Android's SAX helpers into Contact objects. The root
 * "data" holds "con" elements, each with type, title, description, latitude and longitude, plus an
 * optional "background". Text listeners store each value in a field. When a "con" element ends,
 * those fields are turned into a Contact and then cleared. When the root ends, the background is
 * copied into ContactPlugin.mBackground. Title, description, coordinates and background are
 * static, so every parser instance shares them.
 */
package com.peldelin.u33707p58546.embedded.ContactPlugin;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactXmlParser {

	protected static String pathtoxml = "";
	
	public static String _title = "";
	public static String _description = "";
	public static String _longitude = "";
	public static String _latitude = "";
	public static String _background = "";
	/**
	 * This starts at "0" but is reset to "" after each contact. A later contact without a type tag
	 * therefore fails parseInt and falls back to type 0.
	 */
	protected String _type = "0";

	private String mXmlData;
	
	public ContactXmlParser(String data)
	{
		 mXmlData = data;
		
		
	}
	
	protected InputStream getInputStream(String url)
	{
		// With no data there is no stream to read.
		if(mXmlData != null)
			return new ByteArrayInputStream( mXmlData.getBytes());
		return null;
	}
	
	public ArrayList<Contact> parse()
	{
	
		final ArrayList<Contact> contacts = new ArrayList<Contact>();
		
		RootElement root = new RootElement("data");
		Element contact = root.getChild("con");
		root.getChild("background").setEndTextElementListener(new EndTextElementListener(){

               public void end(String body) {
            	   _background = body;   
          
               }});
		root.setEndElementListener(new EndElementListener() {

		       public void end() {
		    	   ContactPlugin.mBackground = _background;
		       }});
		contact.getChild("type").setEndTextElementListener(new EndTextElementListener(){

           public void end(String body) {
        	   _type = body;      		   
       
           }});
		contact.getChild("title").setEndTextElementListener(new EndTextElementListener(){

	           public void end(String body) {
	        	   _title = body;      		   
	       
	           }});

		contact.getChild("description").setEndTextElementListener(new EndTextElementListener(){

	           public void end(String body) {
	        	   _description = body;      		   
	       
	           }});

		contact.getChild("latitude").setEndTextElementListener(new EndTextElementListener(){

	           public void end(String body) {
	        	   _latitude = body;      		   
	       
	           }});
		contact.getChild("longitude").setEndTextElementListener(new EndTextElementListener(){

	           public void end(String body) {
	        	   _longitude = body;
	       
	           }});
		contact.setEndElementListener(new EndElementListener() {

		       public void end() {    
		    	   Log.d("type", _type );
		    	   Log.d("title", _title );
		    	   Log.d("description", _description );
		    	   Log.d("latitude", _latitude );
		    	   Log.d("logitude", _longitude );
		    	   int type = 0;
		    	   float latitude = 0;
		    	   float longitude = 0;
		    	   
		    	   try
		    	   {
		    		   type = Integer.parseInt(_type);
		    		   // Coordinates are read only for type 4. Every other type keeps latitude and
		    		   // longitude at 0.
		    		   if(type == 4)
		    		   {
			    		   latitude = Float.parseFloat(_latitude);
			    		   longitude = Float.parseFloat(_longitude);
		    		   }
		    		   
		    		   
		    	   }
		    	   catch(Exception ex)
		    	   {
		    		   ex.printStackTrace();
		    		   Log.d("Error parse xml", ex.toString());
		    		   
		    	   }
		    	   // Degrees are scaled to millionths and then truncated to int. For example, 1.5
		    	   // becomes 1500000.
		    	   latitude *=Math.pow(10,6);
		    	   longitude *=Math.pow(10,6);
		    	   
		    	   Contact cont = new Contact(type);
		    	   cont.setContact(_title, _description, (int)latitude, (int)longitude);
		    	   contacts.add(cont);    		  
		    	   // These are cleared so one contact's values can't carry into the next contact,
		    	   // which may omit a tag.
		    	   _title = "";
		    	   _description = "";
		    	   _latitude = "";
		    	   _longitude = "";
		    	   _type = "";
		       }});
		
		ArrayList<Contact> list = null;
		
		try
		{
			InputStream in = getInputStream(pathtoxml);
			// Any parse error returns null. Well-formed data with no "con" elements returns an
			// empty list instead.
			Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
			list = contacts;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.d("Error", ex.toString());
			list = null;
		}
		return list;
	}
}
