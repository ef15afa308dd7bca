/*
 * Shows one Twitter entry from intent extras. The name becomes the window title, the text and date
 * fill their views, and the description and location fill the heading view. The send button opens
 * EmailPlugin with the name as the subject and the text as the body.
 */
package com.peldelin.u33707p58546.embedded.TwitterPlugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldelin.u33707p58546.R;
import com.peldelin.u33707p58546.embedded.EmailPlugin.EmailPlugin;

public class Description extends Activity { 
	public static final String NUMB_IMAGE = "com.imageviewer.android.Numbimage";
	
    @Override 
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        super.setContentView(R.layout.embedded_twitter_discription);
        TextView text1 = (TextView)findViewById(R.id.Tittle);
        TextView text2 = (TextView)findViewById(R.id.discr);
        TextView text3 = (TextView)findViewById(R.id.date); 
        
        String datestr = getIntent().getStringExtra("Date");
        String locationstr = getIntent().getStringExtra("location");
        String textstr = getIntent().getStringExtra("text");
        String name = getIntent().getStringExtra("name");
        String discription = getIntent().getStringExtra("discription");
        
        // These are captured before the null checks below, so the email gets the raw extras rather
        // than the empty-string fallbacks.
        final String emailText = textstr;
        final String emailSubj = name;
        Button btnEmail = (Button)findViewById(R.id.send);

        btnEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Description.this, EmailPlugin.class);
				intent.putExtra("Subject", emailSubj);
				intent.putExtra("Text", emailText);
				startActivity(intent);
			}
		});

        // Missing date and text extras are shown as empty strings.
        if(datestr == null) {
        	datestr = "";
        }
        text3.setText(datestr);
        
        if(textstr == null) {
        	textstr = "";
        }
        text2.setText(textstr);
        
        setTitle(name);
        // The description and location are joined on two lines.
        text1.setText(discription + "\n" + locationstr);
    }
}
