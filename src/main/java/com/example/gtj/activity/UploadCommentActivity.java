/*
 * Shows the add-comment layout and gets a LayoutInflater from the system service before calling
 * initView.
 */
package com.example.gtj.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.example.gtj.R;

public class UploadCommentActivity extends Activity {
	LayoutInflater		mInflater		= null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.fragment_add_comment);  
        // Fetched before initView so that the inflater is ready for it.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        
   }
	public void initView(){
		
	}
}
