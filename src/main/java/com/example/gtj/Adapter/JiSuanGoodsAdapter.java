/*
 * Binds JieSuanGoodsData into view_jisuan_goods_item rows showing an image, name, attribute, unit
 * price, quantity and total price. Row views are cached in a Holder on the row's tag and all six
 * are set again on every bind. Unit price and total both go through MainActivity.string2Float, and
 * the total is taken from goods_all_price as given rather than worked out from price and quantity
 * here. freshData replaces the list and redraws.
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
import com.example.gtj.model.JieSuanGoodsData;
import com.example.gtj.utils.ImgFileUtil;

import java.util.List;

public class JiSuanGoodsAdapter extends BaseAdapter{
	List<JieSuanGoodsData> dataList = null; // 数据源
	LayoutInflater li = null; // 布局解析类
	Context mContext = null; // 应用程序上下文环境
	public JiSuanGoodsAdapter( Context context, List<JieSuanGoodsData> list) {
		dataList = list;
		mContext = context;
		li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 外部调用刷新数据
	public void freshData(List<JieSuanGoodsData> list) {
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
		final JieSuanGoodsData data = dataList.get(pos);

		Holder holder = null;
		if (cacheView == null) {
			// A row is inflated only when no recycled view is offered.
			cacheView = li.inflate(R.layout.view_jisuan_goods_item, null, false);
			holder = new Holder();

			holder.wupin_img = (ImageView) cacheView.findViewById(R.id.wupin_img);
			holder.wupin_ming = (TextView) cacheView.findViewById(R.id.wupin_ming);
			holder.wupin_guige = (TextView) cacheView.findViewById(R.id.wupin_guige);
			holder.wupin_danjia = (TextView) cacheView.findViewById(R.id.wupin_danjia);
			holder.wupin_shuliang = (TextView) cacheView.findViewById(R.id.wupin_shuliang);
			holder.wupin_zongjia = (TextView) cacheView.findViewById(R.id.wupin_zongjia);

			cacheView.setTag(holder);
		} else {
			holder = (Holder) cacheView.getTag();
		}

		holder.wupin_ming.setText(data.goods_name);
		holder.wupin_guige.setText(data.goods_attr);
		// The unit price follows the label 价格：, and the quantity on the next line follows 数量：.
		holder.wupin_danjia.setText("价格："+MainActivity.string2Float(data.goods_price));
		holder.wupin_shuliang.setText("数量："+data.goods_number);
		// The total is shown with no label and is not computed from unit price times quantity.
		holder.wupin_zongjia.setText(""+MainActivity.string2Float(data.goods_all_price));
		ImgFileUtil.displayImage(holder.wupin_img, data.goods_pic);

		return cacheView;
	}

	public class Holder {
		public ImageView wupin_img;
		public TextView wupin_ming;
		public TextView wupin_guige;
		public TextView wupin_danjia;
		public TextView wupin_shuliang;
		public TextView wupin_zongjia;
	}
}
