/*
 * Turns an XML string with a data root into a page title and a list of Row objects, each filled
 * from the title and url children of a row element. parse registers android.sax listeners on these
 * element paths and then runs one SAX pass. The listeners share the item field as the row
 * currently being built. Read getTitle and getItems after parse returns.
 */
package com.peldelin.u33707p58546.embedded.TablePlugin;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;

public class EntityParser {
	private ArrayList<Row> items = new ArrayList<Row>();
    private String xml = "";
    private String title = "";
    private Row item = null;

    EntityParser(String data) {
        xml = data;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Row> getItems() {
        return items;
    }

    public void parse() {
        RootElement root = new RootElement("data");
        // This local name shadows the title field, so the listener writes through
        // EntityParser.this.
        Element title = root.getChild("title");
        Element row = root.getChild("row");

        root.setEndElementListener(new EndElementListener(){
            public void end() { }
        });

        title.setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                EntityParser.this.title = body;
            }
        });

        row.setStartElementListener(new StartElementListener(){
            public void start(Attributes atts) {
                // Each row element gets a new Row. The end listener appends it and resets item to
                // null, and the child listeners check item for null before setting fields.
                EntityParser.this.item = new Row();
            }
        });

        row.setEndElementListener(new EndElementListener(){
            public void end() {
                EntityParser.this.items.add(item);
                EntityParser.this.item = null;
            }
        });

        row.getChild("title").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                if(EntityParser.this.item != null) {
                    EntityParser.this.item.setTitle(body);
                }
            }
        });

        row.getChild("url").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                if(EntityParser.this.item != null) {
                    EntityParser.this.item.setUrl(body);
                }
            }
        });

        try {
            // Parse errors are ignored, and rows finished before the error stay in items. Calling
            // parse again appends to the same list.
            Xml.parse( new ByteArrayInputStream(xml.getBytes()), Xml.Encoding.UTF_8, root.getContentHandler() );
        } catch (Exception e) { }
	}
}
