/*
 * Shows each ShippingData as a row with a name-and-fee label and a check image that follows its
 * isSelect flag. The adapter only reads the flag and never writes it, so a selection change
 * appears only after the list is redrawn, for example through freshData. Rows are recycled through
 * a Holder stored as the view's tag.
 */
package com.example.gtj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.model.ShippingData;

import java.util.List;

public class ShippingAdapter extends BaseAdapter {

	List<ShippingData> dataList = null;
	LayoutInflater li = null;
	Context mContext = null;
	
	public ShippingAdapter(Context context , List<ShippingData> list) {
		dataList = list;
		mContext = context;
		li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void freshData(List<ShippingData> list) {
		dataList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (dataList != null)?dataList.size():0;
	}

	@Override
	public Object getItem(int pos) {
		return (dataList != null)?dataList.get(pos):null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ShippingData data = dataList.get(pos); 
		View view = null;;
		Holder holder = null;
		if(convertView == null) {
			view = li.inflate(R.layout.view_jisuan_shipping_item, null, false);
			holder = new Holder();
			holder.chunfen_check = (ImageView)view.findViewById(R.id.chunfen_check);
			holder.shunfeng_name = (TextView)view.findViewById(R.id.shunfeng_name);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder)view.getTag();
		}
		
		// For shipping_name "Express" and format_shipping_fee "10.00", the label reads
		// "Express(10.00)". The fee string is shown as given, with no conversion.
		holder.shunfeng_name.setText(data.shipping_name + "("+data.format_shipping_fee+")");
		// Both branches set an image, so a recycled row never keeps the previous row's check
		// state.
		if(data.isSelect) {
			holder.chunfen_check.setImageResource(R.drawable.sms_selected);
		} else {
			holder.chunfen_check.setImageResource(R.drawable.sms_unselected);
		}
		return view;
	}
	
	public class Holder {
		public ImageView chunfen_check;
		public TextView shunfeng_name;
	}
}
