/*
 * Binds CommentData to rows of view_comment_item, showing the reviewer's picture, name, text,
 * time, goods attribute and count, plus up to three comment pictures. Each picture view's tag
 * holds that picture's full URL. Tapping a picture starts ImageViewActivity with that URL as the
 * "imgUrl" extra. Rows are reused through a Holder kept in each view's tag.
 */
package com.example.gtj.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.activity.ImageViewActivity;
import com.example.gtj.model.CommentData;
import com.example.gtj.utils.ImgFileUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	List<CommentData> dataList = null;
	LayoutInflater li = null;
	Context mContext = null;
	boolean deleteable = false;

	public CommentAdapter(Context context, List<CommentData> dataList) {
		this.dataList = dataList;
		this.mContext = context;
		li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void freshData(List<CommentData> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return dataList != null ? dataList.size() : 0;
	}
	
	/**
	 * Stores the flag and redraws every visible row.
	 */
	public void setDeleteAble(boolean deleteable){
		
		this.deleteable = deleteable;
		notifyDataSetChanged();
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
		CommentData data = dataList.get(pos);
		Holder holder = null;
		if (view == null) {
			view = li.inflate(R.layout.view_comment_item, null, false);
			holder = new Holder();
			holder.user_pic = (ImageView) view.findViewById(R.id.user_pic);
			holder.user_name = (TextView) view.findViewById(R.id.user_name);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.add_time = (TextView) view.findViewById(R.id.add_time);
			holder.goods_attr = (TextView) view.findViewById(R.id.goods_attr);
			holder.goods_number = (TextView) view
					.findViewById(R.id.goods_number);
			holder.img_layout = (LinearLayout) view.findViewById(R.id.img_layout);
			// The three ImageViews are added in the order img1, img2, img3, so index i of imgList
			// shows com_pic entry i.
			ImageView img1 = (ImageView) view.findViewById(R.id.img1);
			ImageView img2 = (ImageView) view.findViewById(R.id.img2);
			ImageView img3 = (ImageView) view.findViewById(R.id.img3);
			holder.imgList.add(img1);
			holder.imgList.add(img2);
			holder.imgList.add(img3);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		ImgFileUtil.displayImage(holder.user_pic, data.user_pic);
		holder.user_name.setText(data.user_name);
		holder.content.setText(data.content);
		holder.add_time.setText(data.add_time);
		holder.goods_attr.setText(data.goods_attr);
		holder.goods_number.setText("数量："+data.goods_number);
		// Only the first three pictures are shown: with 5 pictures img1 to img3 all show; with 1,
		// img1 shows and img2 and img3 are hidden. Each view is set visible or gone on every bind,
		// so a recycled row never keeps an old picture visible.
		int viewSize = holder.imgList.size();
		// An empty com_pic hides all three picture views.
		int imgSize = data.com_pic.size();
		int size = Math.min(viewSize, imgSize);
		for(int i=0;i<viewSize;i++){
			if(i<imgSize){
				holder.imgList.get(i).setVisibility(View.VISIBLE);
				// Each URL is the fixed upload folder followed by the entry's com_pic file name.
				ImgFileUtil.displayImage(holder.imgList.get(i),"http://www.shop.example/images/upload/commentpic/"+data.com_pic.get(i).com_pic);
				// The tag holds the picture's full URL, which is passed on as "imgUrl".
				holder.imgList.get(i).setTag("http://www.shop.example/images/upload/commentpic/"+data.com_pic.get(i).com_pic);
				// Only shown picture views get the listener here, since a hidden view cannot be
				// tapped.
				holder.imgList.get(i).setOnClickListener(mOnClickListener);
			}else{
				holder.imgList.get(i).setVisibility(View.GONE);
			}
		}
		return view;
	}	
	
	/**
	 * Opens the picture viewer with the URL stored in the clicked view's tag.
	 */
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String imgUrl = (String) view.getTag();
			Intent intent = new Intent(mContext,ImageViewActivity.class);
			intent.putExtra("imgUrl",imgUrl);
			mContext.startActivity(intent);
		}
	};

	public class Holder
	{
		public ImageView user_pic ;
		public TextView user_name	;
		public TextView content;
		public TextView add_time;
		public TextView goods_attr;
		public TextView goods_number;
		public LinearLayout img_layout;
		/**
		 * Created with the Holder and filled once, when the row is first inflated.
		 */
		public ArrayList<ImageView> imgList = new ArrayList<ImageView>();
	}
}
