/*
 * Binds a list of AddrData to rows of view_addr_item for a ListView, reusing row views through a
 * Holder kept in each view's tag. Each row shows region, street, name with zipcode and phone, and
 * marks the is_first entry. Both row buttons carry the row's AddrData in their tag and share one
 * listener. One button opens AddrEditFragment in edit mode through MainActivity. The other asks
 * for confirmation and then calls AddrManagerFragment's deleteAddrReq with the address_id, while
 * freshData swaps the list and redraws.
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
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.fragment.AddrEditFragment;
import com.example.gtj.fragment.AddrManagerFragment;
import com.example.gtj.response.AddrData;
import com.example.gtj.utils.CityUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class AddrAdapter extends BaseAdapter{
	ArrayList<AddrData> dataList = null;
	LayoutInflater li = null;
	Context mContext = null;
	public AddrAdapter(Context context, ArrayList<AddrData> dataList){
		this.dataList = dataList;
		this.mContext = context;
		li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void freshData(ArrayList<AddrData> dataList){
		this.dataList = dataList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return dataList!=null?dataList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return dataList!=null?dataList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		AddrData data = dataList.get(pos);
		Holder holder = null;
		// A new row is inflated and its child views looked up once; a recycled row gets them back
		// from the Holder stored in its tag.
		if(view == null){
			view = li.inflate(R.layout.view_addr_item, null, false);
			holder = new Holder();
			holder.selected_view = view.findViewById(R.id.selected_view);
			holder.xiugaidizhi_btn = (Button) view.findViewById(R.id.xiugaidizhi_btn);
			holder.shanchudizhi_btn = (Button) view.findViewById(R.id.shanchudizhi_btn);
			holder.addr_quxian = (TextView) view.findViewById(R.id.addr_quxian);
			holder.addr_jiedao = (TextView) view.findViewById(R.id.addr_jiedao);
			holder.name_zipcode = (TextView) view.findViewById(R.id.name_zipcode);
			holder.addr_phone = (TextView) view.findViewById(R.id.addr_phone);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		// An is_first of "1" shows selected_view and gives xiugaidizhi_btn the red background; any
		// other value hides it and uses green. Both branches set both properties, so a recycled
		// row never keeps the previous row's look.
		if(data.is_first.equals("1")){
			holder.selected_view.setVisibility(View.VISIBLE);
			holder.xiugaidizhi_btn.setBackgroundResource(R.drawable.btn_bg_red);
		}else{
			holder.selected_view.setVisibility(View.GONE);
			holder.xiugaidizhi_btn.setBackgroundResource(R.drawable.btn_bg_green);
		}
		String provice = CityUtils.getAddr(data.provices);
		String city = CityUtils.getAddr(data.city);
		String district = CityUtils.getAddr(data.district);
		String address = "";
		StringBuffer buffer = new StringBuffer();
		// Tags are reset on every bind, so a recycled row's buttons point at the AddrData now
		// shown, not the one the view held before.
		holder.xiugaidizhi_btn.setTag(data);
		holder.shanchudizhi_btn.setTag(data);
		holder.xiugaidizhi_btn.setOnClickListener(mOnClickListener);
		holder.shanchudizhi_btn.setOnClickListener(mOnClickListener);
		// For a non-empty field the getAddr result is replaced by the field's own text, encoded
		// with the platform charset and decoded as UTF-8; getAddr's value stays only when the
		// field is empty. The address has no getAddr fallback and stays "" when empty.
		try{
			if(!TextUtils.isEmpty(data.provices)){
				provice= new String(data.provices.getBytes(), "UTF-8");
			}
			if(!TextUtils.isEmpty(data.city)){
				city = new String(data.city.getBytes(), "UTF-8");
			}
			if(!TextUtils.isEmpty(data.district)){
				district = new String(data.district.getBytes(), "UTF-8");
			}
			if(!TextUtils.isEmpty(data.address)){
				address = new String(data.address.getBytes(), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A missing province shows as empty, because getAddr gives "" for an empty field.
		holder.addr_quxian.setText(new StringBuilder(String.valueOf(provice)).append(" ")
				.append(city).append(" ").append(district).toString());
		holder.addr_jiedao.setText(address);
		// String.valueOf turns a null consignee into the text "null" instead of throwing.
		holder.name_zipcode.setText(new StringBuilder(String.valueOf(data.consignee)).append(" ").append(data.zipcode).toString());
		holder.addr_phone.setText(data.mobile);
		return view;
	}
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both buttons share this listener, so the clicked view's id picks the action.
			switch (v.getId()) {
			case R.id.xiugaidizhi_btn:
				// The edit fragment gets its edit flag and the row's AddrData before MainActivity
				// is asked to show it with TAB_SHOW and TAB_VIP.
				AddrEditFragment.getFragment().isEdit = true;
				AddrEditFragment.getFragment().mEditAddrData = (AddrData) v.getTag();
				MainActivity.mInstance.setDisplay(null, AddrEditFragment.getFragment(), 
				MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
				break;
			case R.id.shanchudizhi_btn:
				// Declared final so the dialog's positive-button callback can still read it after
				// onClick returns.
				final AddrData data = (AddrData) v.getTag();
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.mInstance)
				.setTitle("提示")
				.setMessage("是否地址删除？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only on the positive button; the negative button has a null
						// listener and just closes the dialog.
						AddrManagerFragment.getFragment().deleteAddrReq(data.address_id);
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
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	public class Holder{
		public View selected_view;
		public Button xiugaidizhi_btn;
		public Button shanchudizhi_btn;
		public TextView addr_quxian;
		public TextView addr_jiedao;
		public TextView name_zipcode;
		public TextView addr_phone;
	}
}
