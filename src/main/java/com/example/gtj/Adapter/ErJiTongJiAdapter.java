/*
 * Shows ErJiTJListInfo records in view_erji_tj_item rows, each with a goods name, attribute, user
 * name and a formatted time. Row views are found once and cached in a Holder on the row's tag. The
 * stored add_time string is treated as seconds since the epoch and turned into a date text for
 * every row bound.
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
import com.example.gtj.model.ErJiTJListInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ErJiTongJiAdapter extends BaseAdapter{
	List<ErJiTJListInfo> dataList = null; // 数据源
	LayoutInflater li = null; // 布局解析类
	Context mContext = null; // 应用程序上下文环境
	
	public ErJiTongJiAdapter(Context context, List<ErJiTJListInfo> list) {
		dataList = list;
		mContext = context;
		li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 外部调用刷新数据
	public void freshData(List<ErJiTJListInfo> list) {
		dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View cacheView, ViewGroup arg2) {
		// getView is only asked for positions below getCount, so the list is not checked for null
		// here.
		final ErJiTJListInfo data = dataList.get(pos);

		Holder holder = null;
		if (cacheView == null) {
			cacheView = li.inflate(R.layout.view_erji_tj_item, null, false);
			holder = new Holder();

			holder.goods_name = (TextView) cacheView.findViewById(R.id.goods_name);
			holder.goods_attr = (TextView) cacheView.findViewById(R.id.goods_attr);
			holder.username = (TextView) cacheView.findViewById(R.id.username);
			holder.add_time = (TextView) cacheView.findViewById(R.id.add_time);

			cacheView.setTag(holder);
		} else {
			holder = (Holder) cacheView.getTag();
		}

		holder.goods_name.setText(data.goods_name);
		holder.goods_attr.setText(data.goods_attr);
		holder.username.setText(data.username);
		// add_time is parsed as whole seconds; a null or non-numeric value throws
		// NumberFormatException and the row cannot be drawn.
		long time=Long.valueOf(data.add_time);
		// Seconds times 1000 gives the milliseconds Date expects; for example "60" becomes 60000
		// ms, which is 1970-01-01 00:01 in UTC.
		Date date=new Date(time*1000);
		// A new formatter is made per row, and it uses the device's default time zone and locale,
		// so the same add_time can show a different hour on another device.
		SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String timeStr=sd.format(date);
		holder.add_time.setText(timeStr);

		return cacheView;
	}

	public class Holder {
		public ImageView goods_img;
		public TextView goods_name;
		public TextView goods_attr;
		public TextView username;
		public TextView add_time;
	}
}
