/*
 * Feeds a list of ErJiClassRsp items to an Android list view, one view_erji_product_class row per
 * item showing an image and a name. A new row gets a Holder stored as its tag, and a recycled row
 * hands that Holder back, so findViewById runs only when a row is first built. freshData swaps in
 * a whole new list and tells the view to redraw.
 */
package com.example.gtj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.response.ErJiClassRsp;
import com.example.gtj.utils.ImgFileUtil;

import java.util.ArrayList;

public class ErJiAdapter extends BaseAdapter {
    ArrayList<ErJiClassRsp> dataList = null; // 数据源
    LayoutInflater li = null; // 布局解析类
    Context mContext = null; // 应用程序上下文环境
    public ErJiAdapter( Context context, ArrayList<ErJiClassRsp> list) {
        dataList = list;
        mContext = context;
        li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // 外部调用刷新数据
    public void freshData(ArrayList<ErJiClassRsp> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows instead of failing.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int pos, View cacheView, ViewGroup arg2) {
        // No null check is made here because the list view only asks for positions below getCount,
        // which is 0 for a null list.
        final ErJiClassRsp data = dataList.get(pos);

        Holder holder = null;
        if (cacheView == null) {
            cacheView = li.inflate(R.layout.view_erji_product_class, null, false);
            holder = new Holder();

            holder.cat_pic = (ImageView) cacheView.findViewById(R.id.cat_pic);
            holder.cat_name = (TextView) cacheView.findViewById(R.id.cat_name);

            cacheView.setTag(holder);
        } else {
            // A recycled row was built by the branch above, so its tag holds the Holder set there.
            holder = (Holder) cacheView.getTag();
        }

        // Both views are set on every call, whether the row is new or reused, so a recycled row
        // shows the current item.
        ImgFileUtil.displayImage(holder.cat_pic, data.cat_pic);
        holder.cat_name.setText(data.cat_name);

        return cacheView;
    }

    public class Holder {
        public TextView cat_name;
        public ImageView cat_pic;
    }
}
