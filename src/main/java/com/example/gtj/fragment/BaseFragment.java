/*
 * Base class for the app's fragments. Every resume first calls freshCarNum on the main activity
 * when one exists. Each fragment also carries a settable back-reference to another fragment and a
 * refresh flag.
 */
package com.example.gtj.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

import com.example.gtj.activity.MainActivity;

public class BaseFragment extends Fragment{

	private  BaseFragment fromFragment = null;
	
	public void setFromFragment(BaseFragment baseFragment){
		fromFragment = baseFragment;
	}
	
	public BaseFragment getFromFragment(){
		return fromFragment;
	}
	
	@Override
	public void onResume() {
		if(MainActivity.mInstance != null)
		MainActivity.mInstance.freshCarNum();
		Log.e("BaseFragment", "this name="+this.getClass().toString() );
		super.onResume();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Starts true, so a subclass loads its data on its first view creation.
	 */
	public boolean refresh = true;
	
	public void setRefresh(boolean boo) {
		refresh = boo;
	}
	
	public boolean getRefresh() {
		return refresh;
	}
}
