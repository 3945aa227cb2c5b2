/*
 * Binds OrderGoodsData items to view_order_item rows showing image, name, attribute, price and
 * quantity, with no buttons or listeners. On the first bind it inflates the layout and caches its
 * child views in a Holder set as the view's tag, and later binds read that Holder back. freshData
 * replaces the list reference and calls notifyDataSetChanged so the list redraws.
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
import com.example.gtj.model.OrderGoodsData;
import com.example.gtj.utils.ImgFileUtil;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {

	List<OrderGoodsData> dataList = null;
	LayoutInflater li = null;
	Context mContext = null;
	public OrderGoodsAdapter(Context context , List<OrderGoodsData> list) {
		dataList = list;
		mContext = context;
		li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void freshData(List<OrderGoodsData> list) {
		dataList = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows and getView's unguarded get is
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
		OrderGoodsData data = dataList.get(pos); 
		View view = null;;
		Holder holder = null;
		if(convertView == null) {
			// Inflating with a null root and attachToRoot false gives a detached row, which the
			// list view adds itself.
			view = li.inflate(R.layout.view_order_item, null, false);
			holder = new Holder();
			holder.wupin_img = (ImageView)view.findViewById(R.id.wupin_img);
			holder.wupin_ming = (TextView)view.findViewById(R.id.wupin_ming);
			holder.wupin_guige = (TextView)view.findViewById(R.id.wupin_guige);
			holder.wupin_danjia = (TextView)view.findViewById(R.id.wupin_danjia);
			holder.wupin_shuliang = (TextView)view.findViewById(R.id.wupin_shuliang);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder)view.getTag();
		}
		
		holder.wupin_ming.setText(data.goods_name);
		holder.wupin_guige.setText(data.goods_attr);
		holder.wupin_danjia.setText("价格："+MainActivity.string2Float(data.goods_price));
		holder.wupin_shuliang.setText("数量："+data.goods_number);
		// Every field is rewritten on each bind, the image included, so a recycled row does not
		// keep the previous item's content.
		ImgFileUtil.displayImage(holder.wupin_img, data.goods_img);
		
		return view;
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
