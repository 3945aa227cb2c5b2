/*
 * Binds NewProductData items into view_new_product_item rows showing an image, price and
 * description. It uses the same row layout as NewGoodsAdapter but reads imgUrl, price and miaoshu.
 * Row views are cached in a Holder on the row's tag, and freshData replaces the list, redraws and
 * looks the inflater up again.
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
import com.example.gtj.model.NewProductData;
import com.example.gtj.utils.ImgFileUtil;

import java.util.ArrayList;

public class NewProductsAdapter extends BaseAdapter {
	ArrayList<NewProductData> dataList = null; // 数据源
	LayoutInflater li = null; // 布局解析类
	Context mContext = null; // 应用程序上下文环境
	public NewProductsAdapter(Context context, ArrayList<NewProductData> list) {
		dataList = list;
		mContext = context;
		li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 外部调用刷新数据
	public void freshData(ArrayList<NewProductData> list) {
		dataList = list;
		notifyDataSetChanged();
		// li is fetched again from the same mContext that the constructor used.
		li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	
		Holder holder = null;
		// The item is read before the recycling check; no null check is needed since getView only
		// gets positions below getCount.
		NewProductData data = dataList.get(pos);
		if (cacheView == null) {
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
		ImgFileUtil.displayImage(holder.tupian,data.imgUrl);
		holder.jiage.setText(""+MainActivity.string2Float(data.price));
		holder.miaoshu.setText(data.miaoshu);
		return cacheView;
	}

	public class Holder {
		public ImageView tupian;
		public TextView jiage;
		public TextView miaoshu;
	}
}
