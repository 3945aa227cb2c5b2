/*
 * Binds GoodsData into view_product_item rows showing a thumbnail, price, name, sold count and a
 * favourite toggle. Row views are cached in a Holder on the row's tag. A tap on the favourite area
 * sends the item's goods_id to the shouCang method of the static instance of whichever fragment
 * class was handed to setFragment. The favourite icon and text colour follow is_sc, and freshData
 * replaces the list and redraws.
 */
package com.example.gtj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gtj.GtjApplication;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.fragment.BaseFragment;
import com.example.gtj.fragment.MainProductSearchFragment;
import com.example.gtj.fragment.ProductListFragment;
import com.example.gtj.fragment.ProductSearchFragment;
import com.example.gtj.response.GoodsData;
import com.example.gtj.utils.ImgFileUtil;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {
	ArrayList<GoodsData> dataList = null; // 数据源
	LayoutInflater li = null; // 布局解析类
	Context mContext = null; // 应用程序上下文环境
	/**
	 * Only the runtime type of this value is used: it picks which fragment class's static instance
	 * handles a favourite tap.
	 */
	BaseFragment fragment = null;

	public GoodsListAdapter(Context context, ArrayList<GoodsData> list) {
		dataList = list;
		mContext = context;
		li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 外部调用刷新数据
	public void freshData(ArrayList<GoodsData> list) {
		dataList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * The favourite tap does something only if this is a ProductListFragment, a
	 * ProductSearchFragment or a MainProductSearchFragment. With any other value, including null,
	 * the tap does nothing.
	 */
	public void setFragment(BaseFragment fragment){
		this.fragment = fragment;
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
		// The list is not null-checked here because getView is only asked for positions below
		// getCount.
		final GoodsData data = dataList.get(pos);

		Holder holder = null;
		if (cacheView == null) {
			cacheView = li.inflate(R.layout.view_product_item, null, false);
			holder = new Holder();
			holder.tupian = (ImageView) cacheView.findViewById(R.id.tupian);
			holder.jiage = (TextView) cacheView.findViewById(R.id.jiage);
			holder.miaoshu = (TextView) cacheView.findViewById(R.id.miaoshu);
			holder.shoucang_txt  = (TextView)cacheView.findViewById(R.id.shoucang_txt); 
			holder.shoucang_img = (ImageView)cacheView.findViewById(R.id.shoucang_img);
			holder.shoucang = cacheView.findViewById(R.id.shoucang);
			holder.yixiaoshou = (TextView)cacheView.findViewById(R.id.yixiaoshou);
			cacheView.setTag(holder);
		} else {
			holder = (Holder) cacheView.getTag();
		}
		
		// The tag is rewritten on every bind and the listener reads it at tap time, so a recycled
		// row reports the goods_id of the item it currently shows.
		holder.shoucang.setTag(data);
		// A fresh listener replaces the previous one on each bind.
		holder.shoucang.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 收藏
				GoodsData data = (GoodsData)v.getTag();
				if(fragment instanceof ProductListFragment){
					// The call goes to the class's static instance field, not to the fragment
					// object held by this adapter.
					ProductListFragment.instance.shouCang(data.goods_id);
				}else if(fragment instanceof ProductSearchFragment){
					ProductSearchFragment.instance.shouCang(data.goods_id);
				}else if(fragment instanceof MainProductSearchFragment){
					MainProductSearchFragment.instance.shouCang(data.goods_id);
				}
			}
		});	
		
		// Only the exact string "0" counts as not favourited; any other value such as "1" shows
		// the selected icon and red text, and a null is_sc throws NullPointerException. Both
		// branches set icon and colour so a recycled row does not keep the last item's state.
		if(data.is_sc.equals("0")){
			holder.shoucang_img.setImageResource(R.drawable.shoucang_unselect);
			holder.shoucang_txt.setTextColor(GtjApplication.mApp.getResources().getColor(R.color.txt_black));
		}else{
			holder.shoucang_img.setImageResource(R.drawable.shoucang_select);
			holder.shoucang_txt.setTextColor(GtjApplication.mApp.getResources().getColor(R.color.txt_price_red2));
		}

		ImgFileUtil.displayImage(holder.tupian,data.goods_thumb);
		// Concatenating with "" turns whatever string2Float returns into text before it is shown.
		holder.jiage.setText(""+MainActivity.string2Float(data.shop_price));
		holder.miaoshu.setText(data.goods_name);
		holder.yixiaoshou.setText(data.sell_num);

		return cacheView;
	}

	public class Holder {
		public ImageView tupian;
		public TextView jiage;
		public TextView miaoshu;
		public TextView shoucang_txt;
		public ImageView shoucang_img;
		public View shoucang;
		public TextView yixiaoshou;
	}
}
