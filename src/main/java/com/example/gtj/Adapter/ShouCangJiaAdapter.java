/*
 * Lists ShouCangJiaData items with image, name and price, plus a delete icon whose visibility
 * follows the adapter-wide deleteable flag. Tapping the icon opens a confirmation dialog, and on
 * confirm the item is passed to ShouCangJiaFragment.instance.deleteShouCang. The adapter itself
 * never removes entries from its list. setDeleteAble and freshData both redraw the list after
 * changing state.
 */
package com.example.gtj.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.fragment.ShouCangJiaFragment;
import com.example.gtj.model.ShouCangJiaData;
import com.example.gtj.utils.ImgFileUtil;

import java.util.List;

public class ShouCangJiaAdapter extends BaseAdapter {

	List<ShouCangJiaData> dataList = null;
	LayoutInflater li = null;
	Context mContext = null;
	/**
	 * The flag applies to every row at once. Writing it directly skips the redraw that
	 * setDeleteAble performs.
	 */
	public boolean deleteable = false;
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The item is declared final so the dialog's button listener can capture it.
			final ShouCangJiaData data = (ShouCangJiaData)v.getTag();
			// If no fragment instance is set, the tap does nothing and no dialog opens.
			if(ShouCangJiaFragment.instance != null) {
				// The dialog is built on the constructor's Context, so that Context has to be able
				// to show a window, such as an Activity. The negative button, with its null
				// listener, only dismisses the dialog.
				AlertDialog.Builder ab = new AlertDialog.Builder(mContext).setTitle("提示")
						.setMessage("是否删除的收藏!").setNegativeButton("取消", null)
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								ShouCangJiaFragment.instance.deleteShouCang(data);
							}
						});
				ab.create().show();
			}
		}
	};
	
	public ShouCangJiaAdapter(Context context , List<ShouCangJiaData> list) {
		dataList = list;
		mContext = context;
		li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void freshData(List<ShouCangJiaData> list) {
		dataList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (dataList != null)?dataList.size():0;
	}

	/**
	 * Toggles edit mode for the whole list and redraws, so every visible row picks up the new icon
	 * visibility.
	 */
	public void setDeleteAble(boolean is) {
		deleteable = is;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int pos) {
		return (dataList != null)?dataList.get(pos):null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ShouCangJiaData data = dataList.get(pos); 
		View view = null;;
		Holder holder = null;
		if(convertView == null) {
			view = li.inflate(R.layout.view_shoucang_item, null, false);
			holder = new Holder();
			holder.goods_img = (ImageView)view.findViewById(R.id.goods_img);
			holder.sc_delete = (ImageView)view.findViewById(R.id.sc_delete);
			holder.goods_name = (TextView)view.findViewById(R.id.goods_name);
			holder.goods_price = (TextView)view.findViewById(R.id.goods_price);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder)view.getTag();
		}
		
		holder.goods_name.setText(data.goods_name);
		// The shop_price string is passed through MainActivity.string2Float and shown after a
		// currency sign.
		holder.goods_price.setText("￥"+ MainActivity.string2Float(data.shop_price));
		ImgFileUtil.displayImage(holder.goods_img, data.goods_img);
		// The tag and listener are reset on every bind, even while the icon is hidden, so a
		// recycled row always deletes its current item.
		holder.sc_delete.setTag(data);
		holder.sc_delete.setOnClickListener(mOnClickListener);
		if(!deleteable) 
			holder.sc_delete.setVisibility(View.GONE);
		else 
			holder.sc_delete.setVisibility(View.VISIBLE);
		return view;
	}
	
	public class Holder {
		public ImageView goods_img;
		public ImageView sc_delete;
		public TextView goods_name;
		public TextView goods_price;
	}
}
