/*
 * Lists strings, one per view_qq_list_item row, using each string as the row text and drawing a
 * divider under every row except the last. Each new row is inflated with LayoutInflater.from on
 * the stored context, and its text and divider views are cached in a Holder tag for reuse.
 */
package com.example.gtj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gtj.R;

import java.util.List;

public class QQAdapter extends BaseAdapter {

	private Context context;
	private List<String> qqList;

	public QQAdapter(Context context, List<String> qqs) {
		this.qqList = qqs;
		this.context = context;
	}

	@Override
	public int getCount() {
		return (qqList != null) ? qqList.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return (qqList != null) ? qqList.get(pos) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		String data = qqList.get(pos);
		View v = null;
		Holder holder = null;
		// A fresh row is inflated and its views are cached in a Holder. A recycled row returns its
		// Holder from the tag.
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.view_qq_list_item, null, false);
			holder = new Holder();
			holder.qq_num = (TextView) v.findViewById(R.id.qq_num);
			holder.divider_line = v.findViewById(R.id.divider_line);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (Holder)v.getTag();
		}
		holder.qq_num.setText(data);
		// the last row has no divider below it
		if (pos + 1 == qqList.size()) {
			// With three strings, only pos 2 satisfies 2 + 1 == 3, so only that row hides its
			// divider.
			holder.divider_line.setVisibility(View.GONE);
		} else {
			// A recycled view that was once the last row gets its divider back here.
			holder.divider_line.setVisibility(View.VISIBLE);
		}
		
		return v;
	}

	class ViewHodler {
		TextView qq_num;
	}
	
	public class Holder {
		public TextView qq_num;
		public View divider_line;
	}
}
