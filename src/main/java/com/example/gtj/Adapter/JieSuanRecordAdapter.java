/*
 * Lists JieSuanRecordData entries, each row showing the record's money and times as text in
 * view_jiesuan_record_list_item. Rows keep their two TextViews in a Holder on the row's tag.
 * Unlike the other adapters, it fetches an inflater from the context each time a new row is built,
 * and item ids equal positions.
 */
package com.example.gtj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.model.JieSuanRecordData;

import java.util.List;

public class JieSuanRecordAdapter extends BaseAdapter{
	private  List<JieSuanRecordData> dataList;
	private Context context ;

	public JieSuanRecordAdapter(Context context , List<JieSuanRecordData> qqs) {
		dataList = qqs;
		this.context = context;
	}

	// 外部调用刷新数据
	public void freshData(List<JieSuanRecordData> list) {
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
		// The id is the row position, so an item's id changes when entries before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int pos, View cacheView, ViewGroup arg2) {
		final JieSuanRecordData data = dataList.get(pos);

		Holder holder = null;
		if (cacheView == null) {
			// A row is inflated only when no recycled view is offered.
			cacheView = LayoutInflater.from(context).inflate(R.layout.view_jiesuan_record_list_item, null, false);

			holder = new Holder();

			holder.record_money = (TextView) cacheView.findViewById(R.id.record_money);
			holder.record_date = (TextView) cacheView.findViewById(R.id.record_date);

			cacheView.setTag(holder);
		} else {
			holder = (Holder) cacheView.getTag();
		}

		// Concatenating with "" turns money into text whatever its type; a bare int would pick
		// setText(int), which looks up a string resource.
		holder.record_money.setText(""+data.money);
		holder.record_date.setText(""+data.times);

		return cacheView;

	}

	public class Holder {
		public TextView record_money;
		public TextView record_date;
	}

	class ViewHodler{
		TextView qq_num;
	}
}
