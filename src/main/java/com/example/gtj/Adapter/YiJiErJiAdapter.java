/*
 * Lists YiJiErJiInfo entries, each with a picture, a name, two labelled values and a button that
 * opens ErJiTongjiFragment for that entry. Before showing the fragment, the button's listener
 * copies year and month from YiJiTongjiFragment's static fields into ErJiTongjiFragment's static
 * fields. It also copies the entry's grade_userid into ErJiTongjiFragment.uid. Rows are recycled
 * through a Holder tag, and freshData replaces the list and redraws.
 */
package com.example.gtj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.fragment.ErJiTongjiFragment;
import com.example.gtj.fragment.YiJiTongjiFragment;
import com.example.gtj.model.YiJiErJiInfo;
import com.example.gtj.utils.ImgFileUtil;

import java.util.List;

public class YiJiErJiAdapter extends BaseAdapter {

	List<YiJiErJiInfo> dataList = null;
	LayoutInflater li = null;
	Context mContext = null;
	public YiJiErJiAdapter(Context context , List<YiJiErJiInfo> list) {
		dataList = list;
		mContext = context;
		li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void freshData(List<YiJiErJiInfo> list) {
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

	
	
	/**
	 * The listener is declared after the methods, but as a field initializer it is assigned during
	 * construction, before any getView call can attach it.
	 */
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final YiJiErJiInfo tag = (YiJiErJiInfo)v.getTag();
			// Dispatch goes by view id. Only er_xs_tj_btn is handled, and clicks from any other
			// view fall to the empty default.
			switch (v.getId()) {
			case R.id.er_xs_tj_btn: {
				final YiJiErJiInfo yei = (YiJiErJiInfo)v.getTag();
				// All three static fields are written before setDisplay runs, so they already hold
				// this row's values when the fragment is shown.
				ErJiTongjiFragment.year = YiJiTongjiFragment.year;
				ErJiTongjiFragment.month = YiJiTongjiFragment.month;
				ErJiTongjiFragment.uid = yei.grade_userid;
				MainActivity.mInstance.setDisplay(null, ErJiTongjiFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
				break;
			}
			default:
				break;
			}
		}
	};
	
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		YiJiErJiInfo data = dataList.get(pos); 
		View view = null;;
		Holder holder = null;
		if(convertView == null) {
			view = li.inflate(R.layout.view_yiji_erji_item, null, false);
			holder = new Holder();
			holder.touxiang_view = (ImageView)view.findViewById(R.id.touxiang_view);
			holder.er_daili_name = (TextView)view.findViewById(R.id.er_daili_name);
			holder.er_service_code = (TextView)view.findViewById(R.id.er_service_code);
			holder.er_zhongduan_yh = (TextView)view.findViewById(R.id.er_zhongduan_yh);
			holder.er_xs_tj_btn = (Button)view.findViewById(R.id.er_xs_tj_btn);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder)view.getTag();
		}
		holder.er_daili_name.setText(data.grade_realname);
		// Each label is followed by its raw value; for example, a num of 12 shows as the label
		// followed by 12.
		holder.er_service_code.setText("售后服务码："+data.grade_customerid);
		holder.er_zhongduan_yh.setText("终端用户："+data.num);
		// The button's tag is reset to the current row's data on every bind, so a recycled row
		// opens the right entry.
		holder.er_xs_tj_btn.setTag(data);
		ImgFileUtil.displayImage(holder.touxiang_view, data.grade_user_pic);
		holder.er_xs_tj_btn.setOnClickListener(mOnClickListener);
		return view;
	}
	
	public class Holder {
		public ImageView touxiang_view;
		public TextView er_daili_name;
		public TextView er_service_code;
		public TextView er_zhongduan_yh;
		public Button er_xs_tj_btn;
	}
}
