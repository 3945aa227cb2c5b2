/*
 * Lists City entries by region_name in rows of view_addr_list_item, reusing rows through a Holder
 * in each view's tag. freshData replaces the list and redraws.
 */
package com.example.gtj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.db.City;

import java.util.ArrayList;
import java.util.List;

public class DialogAddrListAdapter extends BaseAdapter{
	List<City> dataList = null;
	ArrayList<City> cityList = null;
	LayoutInflater li = null;
	Context mContext = null;
	
	public DialogAddrListAdapter(Context context, List<City> dataList){
		this.dataList = dataList;
		mContext = context;
		li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void freshData(List<City> dataList){
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list shows no rows.
		return dataList!=null?dataList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return dataList!=null?dataList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		City data = dataList.get(pos);
		Holder holder = null;
		if(view == null){
			view = li.inflate(R.layout.view_addr_list_item, null, false);
			holder = new Holder();
			holder.city_name = (TextView) view.findViewById(R.id.city_name);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		// Only region_name is shown; a recycled row's text is overwritten on each bind.
		holder.city_name.setText(data.region_name);
		return view;
	}
	/**
	 * Caches the row's single TextView so recycled rows skip findViewById.
	 */
	public class Holder{
		public TextView city_name;
	}
}
