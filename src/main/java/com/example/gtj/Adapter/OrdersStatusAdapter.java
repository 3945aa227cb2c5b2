/*
 * Shows one MyOrderStatusLayout row per OrderData, with the custom view doing all the drawing. On
 * each bind the row receives its order through setData and is then told to refreshView, so
 * recycled rows show their new order. freshData swaps the list and triggers a redraw.
 */
package com.example.gtj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.gtj.R;
import com.example.gtj.customview.MyOrderStatusLayout;
import com.example.gtj.model.OrderData;

import java.util.List;

public class OrdersStatusAdapter extends BaseAdapter {

	List<OrderData> dataList = null;
	LayoutInflater li = null;
	Context mContext = null;
	public OrdersStatusAdapter(Context context , List<OrderData> list) {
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
		// While dataList is null the count is 0, so getView is not called and its unguarded get is
		// never reached.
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
		MyOrderStatusLayout order_layout = null;
		if(convertView == null) {
			// The cast needs view_order_status_layout to have a MyOrderStatusLayout as its root. A
			// recycled convertView is one of these rows and is cast the same way.
			convertView = li.inflate(R.layout.view_order_status_layout, null, false);
			order_layout = (MyOrderStatusLayout)convertView;
		} else {
			order_layout = (MyOrderStatusLayout)convertView;
		}
		
		// Data is set first and the view refreshed second, each time a row is bound.
		order_layout.setData(data);
		order_layout.refreshView();
		return order_layout;
	}
	
}
