/*
 * Parses an XML string set with setData into a UserInfo, taking username, id and background from
 * direct children of a data root through android.sax listeners. Call setData before parse. parse
 * returns the filled UserInfo, or null when parsing throws.
 */
package com.peldelin.u33707p58546.embedded.TwitterPlugin;

import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class NewParser {
	private String mXmlData ;
	
	
	
	public void setData (String data ) {
		mXmlData = data;
	}
	protected InputStream getInputStream() {
		return new ByteArrayInputStream(mXmlData.getBytes());
	}
	
	public static String testString = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><data>"
										+"<user>MedvedevRussia</user>"
										+"<id>62524392063766528</id>"
										+"<background>http://imgsrc.hubblesite.org/hu/db/images/hs-2004-27-a-full_jpg.jpg</background>"
										+"</data>";//Test data xml 
	
   public UserInfo parse(){
    	 final UserInfo user = new UserInfo() ;
    	 
    	
    
    	 RootElement root = new RootElement("data");
    	 root.setEndElementListener(new EndElementListener(){
 			public void end() {
 			
 			}
 		}); 
    	 root.getChild("username").setEndTextElementListener(new EndTextElementListener(){
     			public void end(String body) {
     				 user.setUsername(body);
     			}
     		});
    	 root.getChild("id").setEndTextElementListener(new EndTextElementListener(){
     			public void end(String body) {
     				 // The id text goes through Long.parseLong. A non-numeric value throws out of
     				 // the parse, so parse returns null.
     				 user.setid(Long.parseLong(body));
     			}
     		});
    	 root.getChild("background").setEndTextElementListener(new EndTextElementListener(){
  			public void end(String body) {
  				user.setbackground(body);
  			}
  		});	
    	 try {
 						// Without setData, getInputStream throws inside this try, so parse also
 						// returns null. For elements missing from the data, the setters are not
 						// called.
 						Xml.parse( getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler() );
 						return user; 
 					} 
 					catch (Exception e) {
 								
 					}
    
    
    
    return null; 
}


}
