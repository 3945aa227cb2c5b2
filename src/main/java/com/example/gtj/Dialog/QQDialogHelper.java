/*
 * Shows a list of strings in a popup near the bottom-right of the visible window area. Tapping an
 * entry closes the popup and passes that string to the TaskListener. An empty list shows nothing.
 * The width is fixed at 160 dip and the height grows with the number of entries.
 */
package com.example.gtj.Dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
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

public class QQDialogHelper {




    /**
     * The context must be an Activity, because the layout inflater, window and window manager are
     * taken from it by casting.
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
            // One 35-dip row per entry, so three strings make the popup three rows tall.
            int m_high = count * UIUtil.wdip2px(context, R.dimen.w_35_dip);
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
            window = new PopupWindow(v, widthSize, m_high);
            window.setTouchable(true);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.setAnimationStyle(R.style.map_popwin_anim_style);
            // Gives the popup a non-null background so the outside-touch setting can close it.
            window.setBackgroundDrawable(new BitmapDrawable());
            final QQAdapter mAdapter = new QQAdapter(context, qqs);
            listview.setDividerHeight(0);
            listview.setAdapter(mAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen string is read from qqs by position; the popup closes before the
                    // listener is called.
                    String qq = qqs.get(position);
                    window.dismiss();
                    if (listener != null) {
                        listener.onCompletedListener(qq);
                    }
                }
            });
            // y puts the popup's bottom edge 65 dip above the bottom of the visible frame; x lines
            // its right edge up with the frame's right edge, because LEFT|TOP makes x and y the
            // top-left corner.
            int y = frame.bottom - UIUtil.wdip2px(context, R.dimen.w_65_dip) - m_high;

            int x = frame.right - widthSize;
            window.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
        }
    }


}
