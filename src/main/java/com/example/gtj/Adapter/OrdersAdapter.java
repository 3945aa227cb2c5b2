/*
 * Shows one MyOrderLayout row per OrderData and leaves all rendering to that custom view. Each
 * bind hands the row its order through setData and then calls refreshView, so a recycled row is
 * redrawn for its new order. freshData replaces the list and redraws.
 */
package com.example.gtj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.gtj.R;
import com.example.gtj.customview.MyOrderLayout;
import com.example.gtj.model.OrderData;

import java.util.List;

public class OrdersAdapter extends BaseAdapter {

	List<OrderData> dataList = null;
	LayoutInflater li = null;
	Context mContext = null;
	public OrdersAdapter(Context context , List<OrderData> list) {
		dataList = list;
		mContext = context;
		li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void freshData(List<OrderData> list) {
		dataList = list;
		this.notifyDataSetChanged();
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
		OrderData data = dataList.get(pos); 
		MyOrderLayout order_layout = null;
		if(convertView == null) {
			// The root of view_order_layout must be a MyOrderLayout, because both branches cast
			// the row view to that type.
			convertView = li.inflate(R.layout.view_order_layout, null, false);
			order_layout = (MyOrderLayout)convertView;
		} else {
			order_layout = (MyOrderLayout)convertView;
		}
		
		// setData comes before refreshView on every bind, new or recycled.
		order_layout.setData(data);
		order_layout.refreshView();
		return order_layout;
	}
	
}
