/*
 * Presents HelpCenterData entries as an expandable list: each entry is a group whose header shows
 * its HTML title and an arrow, and whose single child shows its HTML content. getChild hands back
 * the same entry as getGroup, so header and body read one object. Header views are recycled
 * through convertView, while child views are built new on each call. freshData replaces the list
 * and redraws.
 */
package com.example.gtj.Adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.model.HelpCenterData;
import com.example.gtj.utils.UIUtil;

import java.util.ArrayList;

// BaseExpandableListAdapter：可拓展的适配器
public class HelpExpandableListAdapter extends BaseExpandableListAdapter {
	ArrayList<HelpCenterData> dataList = null; // 数据源
	LayoutInflater li = null; // 布局解析类
	Context mContext = null; // 应用程序上下文环境

	public HelpExpandableListAdapter(Context context,ArrayList<HelpCenterData> list) {
		dataList = list;
		mContext = context;
		li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 外部调用刷新数据
	public void freshData(ArrayList<HelpCenterData> list) {
		dataList = list;
		notifyDataSetChanged();
	}

	// 获取父项的数量
	@Override
	public int getGroupCount() {
		return dataList != null ? dataList.size() : 0;
	}

	// 获取每个子项的数量
	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the body text of the same entry.
		return 1;
	}

	// 获取每个item
	@Override
	public Object getGroup(int groupPosition) {
		return dataList != null ? dataList.get(groupPosition) : null;
	}

	// 获取子项
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because each group has only its own entry as child.
		return dataList != null ? dataList.get(groupPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	// 父项和子项的ID是否稳定
	@Override
	public boolean hasStableIds() {
		// All group and child ids are 0, so they are reported as not stable.
		return false;
	}

	// 获取父项的View
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View parentView = null;
		if (convertView == null) {
			// Headers are recycled, but with no holder the two findViewById calls below run on
			// every bind.
			parentView = li.inflate(R.layout.view_help_parent_item, null, false);
		} else {
			parentView = convertView;
		}
		final HelpCenterData data = dataList.get(groupPosition);
		TextView tv = (TextView)parentView.findViewById(R.id.help_title);
		ImageView arrow = (ImageView)parentView.findViewById(R.id.arrow);
		// The title is parsed as HTML, so tags and entities render as formatting rather than raw
		// text.
		Spanned result =Html.fromHtml(data.title);
		tv.setText(result);

		// 判断是否被展开
		if (isExpanded) {
			// 展开时字体颜色为红色，大小为15
			tv.setTextColor(mContext.getResources().getColor(R.color.txt_price_red));	
			tv.setTextSize(15);
			// Both branches set colour and arrow because a recycled header may still show the
			// other state.
			arrow.setImageResource(R.drawable.arrow_down);
		} else {
			// 折叠时字体颜色为黑色，大小为15
			tv.setTextColor(mContext.getResources().getColor(R.color.txt_black));
			tv.setTextSize(15);
			arrow.setImageResource(R.drawable.arrow_up);
		}
 
		return parentView;
	}
	
	/**
	 * Holds only the child view made most recently; each getChildView call overwrites it.
	 */
	TextView textView;
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new TextView is built each time a child is shown.
		textView = new TextView(mContext);
		// 设置textView的字体大小、字体颜色、填充
		textView.setTextSize(UIUtil.wdip2px(mContext, R.dimen.w_12_dip));
		// The last setTextSize call wins, so child text is shown at 15 sp.
		textView.setTextSize(15);
		textView.setTextColor(mContext.getResources().getColor(R.color.txt_black));
		// Padding is in raw pixels: left 25, top 2, right 20, bottom 0.
		textView.setPadding(25, 2, 20, 0);
		HelpCenterData data = dataList.get(groupPosition);
		// The body is parsed as HTML in the same way as the title.
		Spanned result =Html.fromHtml(data.content);
		textView.setText(result);
		return textView;
	}

	// 指定位置的子项是否可选择
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as selectable, so child clicks reach the list's listeners.
		return true;
	}
	
}
