/*
 * Binds NewGoods items into view_new_product_item rows showing a thumbnail, price and name. Row
 * views are found once and cached in a Holder on the row's tag, and freshData replaces the list
 * and redraws.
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
import com.example.gtj.activity.MainActivity;
import com.example.gtj.response.NewGoods;
import com.example.gtj.utils.ImgFileUtil;

import java.util.ArrayList;

public class NewGoodsAdapter extends BaseAdapter {
	ArrayList<NewGoods> dataList = null; // 数据源
	LayoutInflater li = null; // 布局解析类
	Context mContext = null; // 应用程序上下文环境
	public NewGoodsAdapter(Context context, ArrayList<NewGoods> list) {
		dataList = list;
		mContext = context;
		li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 外部调用刷新数据
	public void freshData(ArrayList<NewGoods> list) {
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
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int pos, View cacheView, ViewGroup arg2) {
		// The list is not null-checked here because getView is only asked for positions below
		// getCount.
		final NewGoods data = dataList.get(pos);

		Holder holder = null;
		if (cacheView == null) {
			// A row is inflated only when no recycled view is offered.
			cacheView = li.inflate(R.layout.view_new_product_item, null, false);
			holder = new Holder();
			holder.tupian = (ImageView) cacheView.findViewById(R.id.tupian);
			holder.jiage = (TextView) cacheView.findViewById(R.id.jiage);
			holder.miaoshu = (TextView) cacheView.findViewById(R.id.miaoshu);
			cacheView.setTag(holder);
		} else {
			holder = (Holder) cacheView.getTag();
		}

		// All three views are set on each bind, so a recycled row shows the current item.
		ImgFileUtil.displayImage(holder.tupian,data.goods_thumb);
		// Concatenating with "" turns whatever string2Float returns into text before it is shown.
		holder.jiage.setText(""+MainActivity.string2Float(data.shop_price));
		holder.miaoshu.setText(data.goods_name);
		return cacheView;
	}

	public class Holder {
		public ImageView tupian;
		public TextView jiage;
		public TextView miaoshu;
	}
}
