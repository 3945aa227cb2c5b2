/*
 * Binds cart items (MyCarData) to rows of view_car_item, showing name, spec, unit price, count,
 * total, thumbnail and a selection marker. Selection lives in MyCarMainFragment's selectData map
 * keyed by rec_id, which this adapter reads when drawing and changes on click. Each button's tag
 * holds the row position. One shared listener looks the item up in dataList at click time. It then
 * changes goods_number and passes the item to updateCar, toggles selection and refreshes the
 * fragment, or confirms and calls deleteCar.
 */
package com.example.gtj.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.fragment.MyCarMainFragment;
import com.example.gtj.model.MyCarData;
import com.example.gtj.utils.ImgFileUtil;

import java.util.HashMap;
import java.util.List;

public class CarAdapter extends BaseAdapter {
	List<MyCarData> dataList = null;
	LayoutInflater li = null;
	Context mContext = null;

	public CarAdapter(Context context, List<MyCarData> dataList) {
		this.dataList = dataList;
		this.mContext = context;
		li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void freshData(List<MyCarData> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
	public View getView(final int pos, View view, ViewGroup parent) {
		MyCarData data = dataList.get(pos);
		Holder holder = null;
		if (view == null) {
			view = li.inflate(R.layout.view_car_item, null, false);
			holder = new Holder();
			holder.car_select = (ImageView) view.findViewById(R.id.car_select);
			holder.wupin_pic = (ImageView) view.findViewById(R.id.wupin_pic);
			holder.wupin_ming = (TextView) view.findViewById(R.id.wupin_ming);
			holder.wupin_guige = (TextView) view.findViewById(R.id.wupin_guige);
			holder.wupin_jiage = (TextView) view.findViewById(R.id.wupin_jiage);
			holder.goods_count = (EditText) view
					.findViewById(R.id.goods_count);
			holder.wupin_zongjia = (TextView) view
					.findViewById(R.id.wupin_zongjia);
			holder.is_on_shipping = (TextView) view
					.findViewById(R.id.is_on_shipping);
			holder.minus_bt = (Button) view.findViewById(R.id.minus_bt);
			holder.plus_bt = (Button) view.findViewById(R.id.plus_bt);
			holder.delete_btn = (Button) view.findViewById(R.id.delete_btn);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The Holder keeps the item now bound, replaced on every bind.
		holder.myCarData = data;
		holder.wupin_ming.setText(data.goods_name);
		holder.wupin_guige.setText("规格：" + data.goods_attr);
		// Prices go through MainActivity.string2Float before the currency prefix is added.
		holder.wupin_jiage.setText("价格：￥"+MainActivity.string2Float(data.goods_price));
		holder.goods_count.setText(data.goods_number);
		holder.wupin_zongjia.setText("￥"+MainActivity.string2Float(data.all_price));
		ImgFileUtil.displayImage(holder.wupin_pic,data.goods_thumb);
		// Tags store the position, not the item, so a click reads whatever dataList holds at that
		// index when it is clicked.
		holder.minus_bt.setTag(pos);
		holder.plus_bt.setTag(pos);
		holder.car_select.setTag(pos);
		holder.delete_btn.setTag(pos);
		holder.minus_bt.setOnClickListener(mOnClickListener);
		holder.plus_bt.setOnClickListener(mOnClickListener);
		holder.car_select.setOnClickListener(mOnClickListener);
		holder.delete_btn.setOnClickListener(mOnClickListener);
		
		HashMap<String, MyCarData> selectData = MyCarMainFragment.getFragment().selectData;
		// The marker is set in both branches, so a recycled row never keeps another item's
		// selection state.
		if(selectData.containsKey(data.rec_id)){
			holder.car_select.setImageResource(R.drawable.wupin_select);
		}else{
			holder.car_select.setImageResource(R.drawable.wupin_cancel);
		}
		// The label appears for any non-empty value other than "0"; an empty, null or "0" value
		// hides it.
		if(!TextUtils.isEmpty(data.is_on_shipping)&&!data.is_on_shipping.equals("0")){
			holder.is_on_shipping.setText("包邮");
			holder.is_on_shipping.setVisibility(View.VISIBLE);
		}else{
			holder.is_on_shipping.setVisibility(View.GONE);
		}
		return view;
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Each of the four views wired to this listener gets an Integer tag in getView, so the
			// cast holds for all of them.
			int pos = (Integer) view.getTag();
			final MyCarData data = dataList.get(pos);
			final HashMap<String, MyCarData> selectData = MyCarMainFragment.getFragment().selectData;
			int mcount = 1;
			switch (view.getId()) {
			case R.id.minus_bt:
				// The count never goes below 1: "3" becomes "2", while "1" stays "1" and is still
				// sent through updateCar.
				mcount = MainActivity.string2int(data.goods_number);
				if (mcount > 1) {
					mcount--;
				}
				data.goods_number = "" + mcount;
				MyCarMainFragment.updateCar(data);
				break;
			case R.id.plus_bt:
				// No upper bound is applied here: "2" becomes "3" and is sent through updateCar.
				mcount = MainActivity.string2int(data.goods_number);
				mcount++;
				data.goods_number = "" + mcount;
				MyCarMainFragment.updateCar(data);
				break;
			case R.id.car_select:
				// Toggles membership by rec_id, redraws the list so the marker changes, then has
				// the fragment refresh its own view through freashView.
				if(selectData.containsKey(data.rec_id)){
					selectData.remove(data.rec_id);
				}else{
					selectData.put(data.rec_id, data);
				}
				notifyDataSetChanged();
				MyCarMainFragment.instance.freashView();
				break;
			case R.id.delete_btn:
				// The list is redrawn before the dialog opens, whatever the user then chooses.
				notifyDataSetChanged();
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.mInstance)
				.setTitle("提示")
				.setMessage("是否删除？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// After deleteCar the item is also dropped from selectData, so no deleted
						// item stays selected.
						MyCarMainFragment.deleteCar(data);
						if(selectData.containsKey(data.rec_id)){
							selectData.remove(data.rec_id);
						}
					}
				}).setNegativeButton("取消", null);
				builder.create().show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Caches the row's child views and the bound item so recycled rows can be filled without new
	 * lookups.
	 */
	public class Holder
	{
		public ImageView car_select ;
		public ImageView wupin_pic ;
		public TextView wupin_ming	;
		public TextView wupin_guige;
		public TextView wupin_jiage;
		public Button minus_bt = null;
		public Button plus_bt = null;
		public Button delete_btn = null;
		public EditText goods_count = null;
		public MyCarData myCarData = null;
		public TextView wupin_zongjia = null;
		public TextView is_on_shipping = null;
	}
}
