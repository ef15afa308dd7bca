/*
 * Shows each Contact in a list row from the contact_item layout, with its title, its description
 * and an icon chosen by type. Type values 0 to 4 each map to their own icon. Rows are recycled:
 * views found once are kept in a ViewHolder stored as the row's tag.
 */
package com.peldelin.u33707p58546.embedded.ContactPlugin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelin.u33707p58546.R;

import java.util.ArrayList;

public class Listadapter extends ArrayAdapter<Contact> {
	
	/**
	 * This is the same list handed to the superclass, so the positions getView reads match the
	 * adapter's item count.
	 */
	public ArrayList<Contact> contacts;
	public LayoutInflater inflater;
    public Listadapter(Activity context, int textViewResourceId,ArrayList<Contact> objects) {

		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		contacts = objects;
	}

	@Override 

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// On a recycled row, this fresh holder is replaced by the one stored in the tag.
		ViewHolder holder = new ViewHolder();
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.contact_item, null, true);
			 holder.title = (TextView) convertView
	                    .findViewById(R.id.embedded_contact_title);
			 holder.description = (TextView) convertView
	                    .findViewById(R.id.embedded_contact_description);
			 holder.img = (ImageView) convertView
	                    .findViewById(R.id.embedded_contact_imgview); 
			 convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		   
               
                holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
               
				holder.title.setText(contacts.get(position).getTitle());
				
				
				// A type outside 0 to 4 sets neither the icon nor the description, so a recycled
				// row keeps what it showed before.
				switch(contacts.get(position).getType())
				{
					case 0: holder.img.setImageResource(R.drawable.embedded_contact_contactico);
							holder.description.setText(contacts.get(position).getDescription());
						break;
					case 1: holder.img.setImageResource(R.drawable.embedded_contact_phoneico);
							holder.description.setText(contacts.get(position).getDescription());
						break;
					case 2: holder.img.setImageResource(R.drawable.embedded_contact_emailico);
							holder.description.setText(contacts.get(position).getDescription());
						break;
					case 3: holder.img.setImageResource(R.drawable.embedded_contact_webico);
							holder.description.setText(contacts.get(position).getDescription());
						break;
					case 4: holder.img.setImageResource(R.drawable.embedded_contact_mapico);
							holder.description.setText(contacts.get(position).getDescription());
						break;
					default: 
						break;
				}
				
				return convertView;
		
	}
				/**
				 * Being static, the holder keeps no reference to the adapter; it only caches the
				 * three child views of one row.
				 */
				static class ViewHolder {
					   
			           public TextView title;
			           public TextView description;
			           public ImageView img;
				   }
	}
