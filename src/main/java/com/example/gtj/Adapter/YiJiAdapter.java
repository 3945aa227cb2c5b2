/*
 * Fills grid cells from an ArrayList of YiJiClassRsp, each cell showing a category picture and
 * name. Each cell is inflated once, and its image and text views are cached in a Holder tag. Later
 * binds reuse them and rewrite both fields. freshData swaps the list and redraws, and a null list
 * is treated as empty.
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
import com.example.gtj.response.YiJiClassRsp;
import com.example.gtj.utils.ImgFileUtil;

import java.util.ArrayList;

public class YiJiAdapter extends BaseAdapter {

	ArrayList<YiJiClassRsp> dataList = null;
	LayoutInflater li = null;
	Context mContext = null;
	
	/**
	 * The constructor takes ArrayList rather than List, so callers must pass that concrete type.
	 * freshData has the same requirement.
	 */
	public YiJiAdapter(Context context , ArrayList<YiJiClassRsp> list) {
		dataList = list;
		mContext = context;
		li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void freshData(ArrayList<YiJiClassRsp> list) {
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
	public View getView(int pos, View convertView, ViewGroup arg2) {
		YiJiClassRsp data = dataList.get(pos); 
		View gridItemView = null;;
		Holder holder = null;
		if(convertView == null) {
			gridItemView = li.inflate(R.layout.view_yiji_product_class, null, false);
			holder = new Holder();
			holder.cat_pic = (ImageView)gridItemView.findViewById(R.id.cat_pic);
			holder.cat_name = (TextView)gridItemView.findViewById(R.id.cat_name);
			gridItemView.setTag(holder);
		} else {
			gridItemView = convertView;
			holder = (Holder)gridItemView.getTag();
		}
		// The picture is requested on every bind, so a recycled cell is pointed at the current
		// category's image.
		ImgFileUtil.displayImage(holder.cat_pic, data.cat_pic);
		holder.cat_name.setText(data.cat_name);
		
		return gridItemView;
	}
	
	public class Holder {
		public ImageView cat_pic;
		public TextView cat_name;
	}
}
