/*
 * Lets the user pick a province, then a city, then a district through two dialogs, and keeps the
 * chosen ids and names in static fields. getIntance builds the outer dialog on
 * MainActivity.mInstance, and initDialog must run after it to bind the three TextViews and clear
 * earlier picks. Tapping a TextView makes AddrListener load City rows from the city database and
 * show them in the list dialog from getSelectDialog, which CityAdapter fills. Picking a row stores
 * that level's name and id and clears the levels below it, so a city needs a province id and a
 * district needs a city id.
 */
package com.example.gtj.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gtj.GtjApplication;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.db.City;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class AddrCityDialog extends Dialog {
    /**
     * The outer dialog shared by all callers; its owner activity is compared with
     * MainActivity.mInstance to detect a recreated activity.
     */
    public static Dialog cityDialog = null;
    /**
     * The list dialog, built lazily by getSelectDialog; set back to null whenever the outer dialog
     * is rebuilt so the list is rebuilt on the current activity too.
     */
    public static Dialog selectDialog = null;

    /**
     * Bound by initDialog from the outer dialog's layout; item clicks write the chosen names into
     * them.
     */
    public static TextView provice = null;
    public static TextView city = null;
    public static TextView district = null;
    /**
     * An empty id means that level is not chosen; AddrListener tests proviceId and cityId before
     * opening the city and district lists.
     */
    public static String proviceId = "";
    public static String cityId = "";
    public static String districtId = "";

    public static String proviceName = "";
    public static String cityName = "";
    public static String districtName = "";

    /**
     * Assigned only when getSelectDialog builds the list dialog.
     */
    ListView city_listview;
    /**
     * Replaced by each query in AddrListener; item clicks index it by position, so it must be the
     * same list the adapter shows.
     */
    public List<City> cityList = new ArrayList<>();

    /**
     * "1", "2" or "3": which level the open list is picking, set by AddrListener before the list
     * is shown and read by the item click handler.
     */
    public String region_type = "";
    CityAdapter mCityAdapter = null;

    public AddrCityDialog(Context context) {
        super(context);
    }

    public AddrCityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Builds one shared dialog on MainActivity.mInstance the first time it is called, and again
     * when MainActivity has been recreated. Other calls return that same instance, so the layout is
     * inflated only once per MainActivity.
     */
    public static AddrCityDialog getIntance() {
        // A new dialog is needed on the first call, or when MainActivity has been recreated and
        // the old dialog belongs to the previous instance.
        if (cityDialog == null || cityDialog.getOwnerActivity() != MainActivity.mInstance) {
            cityDialog = new AddrCityDialog(MainActivity.mInstance);
            // The old list dialog was built on the previous activity, so it is dropped and
            // getSelectDialog builds it again.
            selectDialog = null;

            View dialogView = MainActivity.mInstance.getLayoutInflater().inflate(R.layout.dialog_addr_select_layout, null, false);
            cityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cityDialog.setContentView(dialogView);
        }
        return (AddrCityDialog) cityDialog;
    }

    /**
     * Looks the views up in the outer dialog's decor view, so setContentView in getIntance must
     * already have run. It attaches new listeners and clears all six id and name fields, so every
     * call starts with an empty selection.
     */
    public void initDialog() {
        View view = cityDialog.getWindow().getDecorView();
        provice = (TextView) view.findViewById(R.id.provice);
        city = (TextView) view.findViewById(R.id.city);
        district = (TextView) view.findViewById(R.id.district);

        provice.setOnClickListener(new AddrListener());
        city.setOnClickListener(new AddrListener());
        district.setOnClickListener(new AddrListener());

        proviceId = "";
        cityId = "";
        districtId = "";
        proviceName = "";
        cityName = "";
        districtName = "";
        provice.setText(proviceName);
        city.setText(cityName);
        district.setText(districtName);
    }

    /**
     * Builds the list dialog only while selectDialog is null; later calls return the existing one
     * and leave the adapter to be refreshed by the caller. The adapter starts with the cityList
     * that is current at build time.
     */
    public Dialog getSelectDialog() {
        if (selectDialog == null) {
            selectDialog = new Dialog(MainActivity.mInstance);
            //去除dialog 顶部titlebar
            selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = MainActivity.mInstance.getLayoutInflater().inflate(R.layout.dialog_addr_list_layout, null, false);
            city_listview = (ListView) dialogView.findViewById(R.id.city_listview);

            mCityAdapter = new CityAdapter(MainActivity.mInstance, MainActivity.mInstance.getLayoutInflater(), cityList);
            city_listview.setAdapter(mCityAdapter);
            selectDialog.setContentView(dialogView);
            selectDialog.show();
            // 设置一个监听器
            city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes cityList, which freshData keeps the same as the adapter's
                    // data.
                    City data = cityList.get(position);
                    if (region_type.equals("1")) {
                        proviceName = data.region_name;
                        provice.setText(data.region_name);
                        proviceId = data.region_id;
                        // A new province makes the old city and district invalid, so their ids,
                        // names and labels are cleared.
                        cityId = cityName = districtId = districtName = "";
                        city.setText(cityName);
                        district.setText(districtName);
                    } else if (region_type.equals("2")) {
                        cityName = data.region_name;
                        data = cityList.get(position);
                        city.setText(data.region_name);
                        cityId = data.region_id;
                        // A new city clears only the district; the province is kept.
                        districtId = districtName = "";
                        district.setText(districtName);

                    } else if (region_type.equals("3")) {
                        districtName = data.region_name;
                        data = cityList.get(position);
                        district.setText(data.region_name);
                        districtId = data.region_id;
                    }
                    selectDialog.dismiss();
                }
            });
        }
        return selectDialog;
    }

    /**
     * Each branch sets region_type first, so the item click handler knows which level the rows
     * belong to.
     */
    public class AddrListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.provice:
                    try {
                        region_type = "1";
                        // Level 1 rows are the provinces; if the query throws DbException, the
                        // stack trace is printed and no list is shown.
                        cityList = GtjApplication.mApp.getCityDbUtils().findAll(
                                Selector.from(City.class).where("region_type", "=", "1"));
                        selectDialog = getSelectDialog();
                        if (mCityAdapter != null) {
                            mCityAdapter.freshData(cityList);
                        }
                        mCityAdapter.freshData(cityList);
                        // Moves the list back to its first row, so a reused list does not keep the
                        // scroll position of an earlier level.
                        if (mCityAdapter.getCount() > 0) {
                            city_listview.setSelection(0);
                        }
                        selectDialog.show();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.city:
                    // Without a chosen province there is no parent id to query, so the tap is
                    // ignored.
                    if (!TextUtils.isEmpty(proviceId)) {
                        region_type = "2";
                        try {
                            cityList = GtjApplication.mApp.getCityDbUtils().findAll(
                                    Selector.from(City.class).where("parent_id", "=", proviceId));
                            selectDialog = getSelectDialog();
                            if (mCityAdapter != null) {
                                mCityAdapter.freshData(cityList);
                            }
                            mCityAdapter.freshData(cityList);
                            if (mCityAdapter.getCount() > 0) {
                                city_listview.setSelection(0);
                            }
                            selectDialog.show();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.district:
                    // Districts need a chosen city; otherwise the tap does nothing.
                    if (!TextUtils.isEmpty(cityId)) {
                        region_type = "3";
                        try {
                            cityList = GtjApplication.mApp.getCityDbUtils().findAll(
                                    Selector.from(City.class).where("parent_id", "=", cityId));
                            selectDialog = getSelectDialog();
                            if (mCityAdapter != null) {
                                mCityAdapter.freshData(cityList);
                                if (mCityAdapter.getCount() > 0) {
                                    city_listview.setSelection(0);
                                }
                            }
                            selectDialog.show();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Shows the region_name of each City in the list, one row per entry.
     */
    public class CityAdapter extends BaseAdapter {
        public LayoutInflater mInflater = null;
        public Context mContext = null;
        List<City> dataList = null;

        public CityAdapter(Context context, LayoutInflater inflater, List<City> dataList) {
            this.mContext = context;
            this.mInflater = inflater;
            this.dataList = dataList;
        }

        /**
         * Keeps the given list reference as it is and redraws the list, which keeps the adapter
         * and cityList in step.
         */
        public void freshData(List<City> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        public class Holder {
            public TextView city_name;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataList != null ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works by position instead.
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View v = null;
            Holder mHolder = null;
            City data = dataList.get(pos);

            // A new row is inflated only when there is no recycled view; a recycled view carries
            // its Holder in its tag, so findViewById runs once per row view.
            if (convertView == null) {
                v = mInflater.inflate(R.layout.view_addr_list_item, null, false);
                mHolder = new Holder();
                mHolder.city_name = (TextView) v.findViewById(R.id.city_name);
                v.setTag(mHolder);
            } else {
                v = convertView;
                mHolder = (Holder) v.getTag();
            }
            mHolder.city_name.setText(data.region_name);
            return v;
        }
    }
}
