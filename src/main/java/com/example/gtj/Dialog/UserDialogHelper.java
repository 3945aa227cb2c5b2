/*
 * Shows a list of strings in a popup near the bottom-right of the window, and passes the tapped
 * entry to the TaskListener after closing the popup. An empty list shows nothing. The popup is a
 * third of the screen wide, its height grows with the entries, and it gets no background drawable
 * or outside-touch setting.
 */
package com.example.gtj.Dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.gtj.Adapter.QQAdapter;
import com.example.gtj.R;
import com.example.gtj.interfaces.TaskListener;
import com.example.gtj.utils.UIUtil;

import java.util.List;

public class UserDialogHelper {



    /**
     * The context must be an Activity, because its inflater, window and window manager are used
     * through casts.
     */
    public static void createMapqqselectionListPopDialog(final Context context, final List<String> qqs, final TaskListener listener, View parent) {
        if (qqs.size() > 0) {
            View v = ((Activity) context).getLayoutInflater().inflate(R.layout.window_qq_pick_list,
                    null);
            ListView listview = (ListView) v.findViewById(R.id.listview);
            //获取状态栏高度
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int top = frame.top;
            final PopupWindow window;
            int count = qqs.size();

            int widthSize = UIUtil.wdip2px(context, R.dimen.w_160_dip);
            int hightSize = UIUtil.wdip2px(context, R.dimen.w_35_dip);
            // The height is 24 pixels plus 51 dip per entry, converted by dip2px; for two entries
            // that is 24 plus dip2px of 51, twice.
            int high = 24 + qqs.size() * UIUtil.dip2px(context, 51);
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
            // The width comes from the screen metrics: a third of widthPixels.
            window = new PopupWindow(v, metric.widthPixels / 3, high);
            window.setTouchable(true);
            window.setFocusable(true);
            window.setAnimationStyle(R.style.map_popwin_anim_style);
            final QQAdapter mAdapter = new QQAdapter(context, qqs);
            listview.setDividerHeight(0);
            listview.setAdapter(mAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The string is read from qqs by position, and the popup is dismissed before
                    // the listener gets it.
                    String qq = qqs.get(position);
                    window.dismiss();
                    if (listener != null) {
                        listener.onCompletedListener(qq);
                    }
                }
            });
            // y takes the 65-dip margin and one 35-dip row height off the bottom of the visible
            // frame.
            int y = frame.bottom - UIUtil.wdip2px(context, R.dimen.w_65_dip) - hightSize;
            int x = frame.right - widthSize;
            // With Gravity.RIGHT, x is an offset measured inward from the right edge of the parent
            // window.
            window.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, x, y);
        }
    }


}
