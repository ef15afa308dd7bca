/*
 * Binds each twitter4j Status to a row of embedded_twitter_post_element. The first text view shows
 * the author's name and, on a new line, the author's description; the second shows the tweet text,
 * and the third shows the creation date. Rows are recycled through a ViewHolder kept as the view
 * tag, so findViewById runs only for newly inflated rows. When the adapter is built with
 * isbackground true, every text view is drawn in cyan.
 */
package com.peldelin.u33707p58546.embedded.TwitterPlugin;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldelin.u33707p58546.R;

import java.util.List;

import twitter4j.Status;

public class postAdapter extends ArrayAdapter<Status> {

    public boolean isBackGround=false; 
    /**
     * Colour applied to all three text views when isBackGround is true.
     */
    private int textcolor = Color.CYAN;
    public List<Status> messages; 
    public LayoutInflater inflater; 
    public postAdapter(Activity context,  int resource, List<Status> objects,boolean isbackground) {
        super(context, resource, objects); 
        inflater = LayoutInflater.from(context); 
        messages = objects;
        isBackGround = isbackground; 
    }

    public String pathfile; 

    @Override 
    public View getView(final int position, View convertView, ViewGroup parent)   {

        ViewHolder holder;  
        // Inflates only when no recycled view is offered; a recycled view already carries the
        // ViewHolder set in this branch.
        if (convertView == null)  {
            
            convertView = inflater.inflate(R.layout.embedded_twitter_post_element, null, true);
            
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.post_title);
            holder.pubDateView = (TextView) convertView.findViewById(R.id.post_pubDate);
            holder.discription = (TextView)convertView.findViewById(R.id.discription);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        } 
        // Null user fields become empty strings so the title built below never contains "null".
        String userName =  messages.get(position).getUser().getName()==null?"":messages.get(position).getUser().getName();
        String  userDescription =  messages.get(position).getUser().getDescription()==null?"":messages.get(position).getUser().getDescription();
        String  userLocation =  messages.get(position).getUser().getLocation()==null?"":messages.get(position).getUser().getLocation();
        String title = userName;
        // With name "Example User" and description "Writer" the title is the name, a line break,
        // then "Writer"; if either part is empty, only the other is shown and no line break is
        // added.
        if (userDescription.length()>0 && title.length()>0)
            title+="\n";
        if (userDescription.length()>0 )
            title+=userDescription;
        holder.titleView.setText(title);  
        holder.discription.setText(messages.get(position).getText());
        holder.pubDateView.setText(messages.get(position).getCreatedAt().toLocaleString());
        // Cyan is applied only when true; otherwise the layout's own text colours are left as they
        // are.
        if(isBackGround){
            holder.titleView.setTextColor(textcolor);
            holder.discription.setTextColor(textcolor);
            holder.pubDateView.setTextColor(textcolor); 
        }
        return convertView; 
    }

    /**
     * Caches the three text views of a row so they are looked up once per inflated view.
     */
    static class ViewHolder {

        public TextView titleView, pubDateView,discription;
    }

}
