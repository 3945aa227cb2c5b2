/*
 * Shows one category tab item, an image and a name taken from a YiJiClassRsp, and lets callers
 * change the item's background. setData stores the item and binds it through refreshView, and the
 * image is loaded by ImgFileUtil.
 */
package com.example.gtj.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.response.YiJiClassRsp;
import com.example.gtj.utils.ImgFileUtil;

public class YiJiTabItemView extends LinearLayout{

	public ImageView cat_pic;
	public TextView cat_name;
	public LinearLayout item_view;
	public YiJiClassRsp yjcr;
	public YiJiTabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public YiJiTabItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		cat_pic=(ImageView)findViewById(R.id.cat_pic);
		cat_name=(TextView)findViewById(R.id.cat_name);
		item_view=(LinearLayout)findViewById(R.id.item_view);
	}
	
    public void setData(YiJiClassRsp yiJiClassRsp) {
    	this.yjcr=yiJiClassRsp;
		refreshView();
	}
    
    public void refreshView() {
		// Before inflation finishes the views are null and nothing is bound, so refreshView must
		// be called again afterwards.
		if(yjcr!=null&&cat_pic!=null&&cat_name!=null) {
			ImgFileUtil.displayImage(cat_pic,yjcr.cat_pic);
			cat_name.setText(yjcr.cat_name);
		}
    }
    
    /**
     * Takes a drawable resource id; before inflation this does nothing.
     */
    public void setItemBackgroundRes(int id) {
    	if(item_view!=null) {
        	item_view.setBackgroundResource(id);
        	item_view.invalidate();
    	}
    }
    
    /**
     * Takes a colour value rather than a resource id; before inflation this does nothing.
     */
    public void setItemBackgroundColor(int color) {
    	if(item_view!=null) {
        	item_view.setBackgroundColor(color);
        	item_view.invalidate();
    	}
    }
  
}
