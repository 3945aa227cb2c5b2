/*
 * Binds a list of OrderDetailGoodsData items to view_order_detail_item rows, showing each good's
 * image, name, attribute, price and quantity. getView recycles rows through a Holder kept as the
 * view's tag. It shows a comment button only for items with is_comment "0" while the shared
 * OrderDetailFragment.status is empty or equals its literal status. Tapping that button stores the
 * row's item in AddCommentFragment.goodInfo and asks MainActivity.mInstance to display
 * AddCommentFragment. freshData swaps in a new list and redraws.
 */
package com.example.gtj.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.fragment.AddCommentFragment;
import com.example.gtj.fragment.OrderDetailFragment;
import com.example.gtj.model.OrderDetailGoodsData;
import com.example.gtj.utils.ImgFileUtil;

import java.util.List;

public class OrderDetailGoodsAdapter extends BaseAdapter {

	List<OrderDetailGoodsData> dataList = null;
	LayoutInflater li = null;
	Context mContext = null;
	
	/**
	 * One listener instance is shared by every row. It finds its item through the button's tag,
	 * which getView sets to the row's data each time the button is shown.
	 */
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			OrderDetailGoodsData data = (OrderDetailGoodsData)v.getTag();
			AddCommentFragment.getFragment();
			// The item is handed over through a static field rather than as an argument, and it is
			// assigned before setDisplay is called.
			AddCommentFragment.goodInfo = data;
			MainActivity.mInstance.setDisplay(null, AddCommentFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
		}
	};
	
	public OrderDetailGoodsAdapter(Context context , List<OrderDetailGoodsData> list) {
		dataList = list;
		mContext = context;
		li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void freshData(List<OrderDetailGoodsData> list) {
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
		// getView is reached only for positions below getCount, and getCount is 0 while dataList
		// is null.
		OrderDetailGoodsData data = dataList.get(pos); 
		View view = null;;
		Holder holder = null;
		// A null convertView means a fresh row, so the layout is inflated detached from the parent
		// and its child views are cached in a Holder. Otherwise the Holder stored in the recycled
		// view's tag is reused.
		if(convertView == null) {
			view = li.inflate(R.layout.view_order_detail_item, null, false);
			holder = new Holder();
			holder.wupin_img = (ImageView)view.findViewById(R.id.wupin_img);
			holder.wupin_ming = (TextView)view.findViewById(R.id.wupin_ming);
			holder.wupin_guige = (TextView)view.findViewById(R.id.wupin_guige);
			holder.wupin_danjia = (TextView)view.findViewById(R.id.wupin_danjia);
			holder.wupin_shuliang = (TextView)view.findViewById(R.id.wupin_shuliang);
			holder.comment_btn = (Button)view.findViewById(R.id.comment_btn);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder)view.getTag();
		}
		
		holder.wupin_ming.setText(data.goods_name);
		holder.wupin_guige.setText(data.goods_attr);
		// The price string goes through MainActivity.string2Float before it is appended to the
		// label.
		holder.wupin_danjia.setText("价格："+ MainActivity.string2Float(data.goods_price));
		holder.wupin_shuliang.setText("数量："+data.goods_number);
		// For example, is_comment "0" with an empty status shows the button, while is_comment "1"
		// hides it whatever the status is.
		if(data.is_comment.equals("0") && (TextUtils.isEmpty(OrderDetailFragment.status) || OrderDetailFragment.status.equals("待评价"))) {
			holder.comment_btn.setTag(data);
			holder.comment_btn.setVisibility(View.VISIBLE);
			holder.comment_btn.setOnClickListener(mOnClickListener);
		} else {
			// Hiding is explicit because a recycled row may still show the button left over from
			// an earlier item.
			holder.comment_btn.setVisibility(View.GONE);
		}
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
		public Button comment_btn;
	}
}
