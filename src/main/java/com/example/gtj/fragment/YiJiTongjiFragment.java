/*
 * Shows the current user's sales statistics for one year and month, and lists second-level entries
 * in a list. onCreateView reuses one inflated root view and binds the header and fields through
 * initView. When getRefresh() allows, it calls getTongJiInfo, which posts a request; on success
 * the callback parses the reply into mYiJiTongJiRsp, rebuilds its yijiList from numbered keys, and
 * has the live static instance fill the views through freashView. The static instance, year and
 * month are shared across the class, and freashView relies on initView having run first.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.gtj.Adapter.YiJiErJiAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.model.YiJiErJiInfo;
import com.example.gtj.request.XiaoShouTJReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.response.YiJiTongJiRsp;
import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.ImgFileUtil;
import com.example.gtj.utils.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

//一级统计
public class YiJiTongjiFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while a created fragment
     * exists; the request callback checks it before touching any view.
     */
    public static YiJiTongjiFragment instance = null;
    YiJiErJiAdapter mYiJiErJiAdapter;
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
       instance = this;
    }
    /**
     * Lazily creates the fragment and caches it; onCreate later stores the same object again, so
     * repeated calls return one fragment until it is destroyed.
     */
    public static YiJiTongjiFragment getFragment()
    {
        if(instance == null)
        {
            instance = new YiJiTongjiFragment();
        }
        return instance;
    }
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing the reference lets the next getFragment build a fresh fragment and makes a late
        // network reply skip freashView.
        instance = null;
    }
    CommonHeader mCommonHeader = null;
    /**
     * Kept across onCreateView calls so the inflated layout, and the data already shown in it,
     * survive when the fragment is shown again.
     */
    View root_view = null;
    /**
     * 创建View时会调用
     * */
    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
    {
        if(root_view != null)
        {
            // A view can have only one parent, and Android throws when a view that still has one
            // is added again, so the retained root is detached before it is returned.
            ViewGroup parent = (ViewGroup)root_view.getParent();
            if(parent != null)
            {
                parent.removeView(root_view);
            }
        }
        else
        {
            // Inflated without a parent, so the root's layout params are not taken from the
            // container.
            root_view = inflater.inflate(R.layout.fragment_yiji_tongji,null);
        }
        // Data is requested for the static year and month only when getRefresh() is true;
        // otherwise the retained views keep the previous results.
        if(getRefresh())
        {
            getTongJiInfo(year, month);
        }
        // The header wraps a view inside the retained root, so it is set up once and its
        // right-side click goes to onClick.
        if(mCommonHeader == null)
        {
            mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
            mCommonHeader.left_layout.setVisibility(View.VISIBLE);
            mCommonHeader.right_layout.setVisibility(View.VISIBLE);
            mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
            mCommonHeader.middle_img.setVisibility(View.GONE);
            mCommonHeader.middle_txt.setText("销售统计");
            mCommonHeader.right_layout.setOnClickListener(this);
        }
        root_view.setVisibility(View.VISIBLE);

        // Runs on every call and must come before the listeners below, which read yiji_listview
        // and scroll_view.
        initView(root_view);

        // Only logs the list's top and the scroll offset; it stays registered and fires on every
        // layout pass.
        yiji_listview.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    Log.e("yiji_listview.getViewTreeObserver()", " line 207 list top="+yiji_listview.getTop()+" scroll y="+scroll_view.getScrollY());
                }
            });
        //布局完成后若已滚动则回到顶部
        scroll_view.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The listener unregisters only after it has reset a nonzero offset; while the
                    // offset is 0 it keeps checking on each layout, so the first pass that finds
                    // the view scrolled (for example after the list grows) puts it back at the
                    // top.
                    if(scroll_view.getScrollY() >0){
                        scroll_view.scrollTo(0, 0);
                        scroll_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    Log.e("yiji_listview.getViewTreeObserver()", " line 215 list top="+yiji_listview.getTop()+" scroll y="+scroll_view.getScrollY());
                }
            });
        MainActivity.mInstance.setTabColorByFragment(this);
        return root_view;
    }
    TextView  daili_name;//代理姓名
    TextView  daili_shenfen;// 代理身份
    TextView  service_code;//售后
    TextView  daili_date;//日期
    TextView  total_profit;//利润
    TextView  total_sell;//总销售额
    TextView  wjs_profit;//未结算利润
    TextView  ts_dls_num;//特殊 代理数量
    TextView  ts_zd_yh;//特殊终端用户
    TextView  ts_cj_num;//特殊 成交笔数
    TextView  ts_shangyue_xs;//特殊 上月销售额
    TextView  ts_benyue_xs;//特殊 本月销售额
    TextView  ts_month_profit;//特殊 本月利润
    TextView  jl_zd_yh;//经理  终端用户
    TextView  jl_benyue_xs;//经理  本月销售额
    TextView  jl_shangyue_xs;//经理 上月销售额
    TextView  jl_lr_tj;//经理   利润提成
    Button    js_record_btn;//结算记录 按钮
    ImageView touxiang_view;//头像
    ListView yiji_listview;
    ScrollView scroll_view;
    
    /**
     * Binds every field to the given root; it has to run before freashView, which writes into
     * these views.
     */
    public void initView(View view)
    {
        //代理个人信息
        daili_name = (TextView)view.findViewById(R.id.daili_name);
        daili_shenfen = (TextView)view.findViewById(R.id.daili_shenfen);
        service_code = (TextView)view.findViewById(R.id.service_code);
        daili_date = (TextView)view.findViewById(R.id.daili_date);
        total_profit = (TextView)view.findViewById(R.id.total_profit);
        total_sell = (TextView)view.findViewById(R.id.total_sell);
        wjs_profit = (TextView)view.findViewById(R.id.wjs_profit);
        js_record_btn = (Button)view.findViewById(R.id.js_record_btn);
        //特殊代理 统计信息
        ts_dls_num = (TextView)view.findViewById(R.id.ts_dls_num);
        ts_zd_yh= (TextView)view.findViewById(R.id.ts_zd_yh);
        ts_cj_num= (TextView)view.findViewById(R.id.ts_cj_num);
        ts_shangyue_xs= (TextView)view.findViewById(R.id.ts_shangyue_xs);
        ts_benyue_xs= (TextView)view.findViewById(R.id.ts_benyue_xs);
        ts_month_profit= (TextView)view.findViewById(R.id.ts_month_profit);
        //经理 统计信息
        jl_zd_yh= (TextView)view.findViewById(R.id.jl_zd_yh);
        jl_benyue_xs= (TextView)view.findViewById(R.id.jl_benyue_xs);
        jl_shangyue_xs= (TextView)view.findViewById(R.id.jl_shangyue_xs);
        jl_shangyue_xs= (TextView)view.findViewById(R.id.jl_shangyue_xs);
        jl_lr_tj= (TextView)view.findViewById(R.id.jl_lr_tj);
        //头像
        touxiang_view = (ImageView)view.findViewById(R.id.touxiang_view);
        yiji_listview = (ListView)view.findViewById(R.id.yiji_listview);
        scroll_view = (ScrollView)view.findViewById(R.id.scroll_view); 
        // A divider height of 0 removes the spacing ListView puts between rows.
        yiji_listview.setDividerHeight(0);
    }

    /**
     * Last successful reply; null until one arrives, which keeps freashView and the settlement
     * button inactive.
     */
    YiJiTongJiRsp mYiJiTongJiRsp;
    /**
     * Copies the stored reply into the text views, the avatar and the list; it does nothing when
     * no reply has been stored yet.
     */
    public void freashView()
    {
        if(mYiJiTongJiRsp != null)
        {
            ts_dls_num.setText("代理终端："+mYiJiTongJiRsp.grade_count);//特殊 代理数量
            ts_zd_yh.setText("终端用户："+mYiJiTongJiRsp.user_count1);//特殊 终端用户
            ts_cj_num.setText("成交笔数："+mYiJiTongJiRsp.ordercj_count1);//特殊 成交笔数
            ts_shangyue_xs.setText("上月销售："+MainActivity.string2Float( mYiJiTongJiRsp.grade_order_amount1));//特殊 上月销售额
            ts_benyue_xs.setText("本月销售："+MainActivity.string2Float(mYiJiTongJiRsp.grade_order_amount2));//特殊 本月销售额
            ts_month_profit.setText("本月利润："+MainActivity.string2Float(mYiJiTongJiRsp.grade_one_total));//特殊 本月利润
            //经理 统计信息
            jl_zd_yh.setText("终端用户："+mYiJiTongJiRsp.grade_user_count);//经理  终端用户
            jl_shangyue_xs.setText("上月销售："+MainActivity.string2Float(mYiJiTongJiRsp.order_amount1));//经理 上月销售额
            jl_benyue_xs.setText("本月销售："+MainActivity.string2Float(mYiJiTongJiRsp.order_amount2));//经理 本月销售额
            jl_lr_tj.setText("本月利润："+MainActivity.string2Float(mYiJiTongJiRsp.order_amountlr));//经理   利润提成
            //已结算时显示结算利润，否则显示未结算利润
            if(!TextUtils.isEmpty(mYiJiTongJiRsp.is_jiesuan) && !mYiJiTongJiRsp.is_jiesuan.equals("0"))
            {
                wjs_profit.setText("结算利润："+MainActivity.string2Float(mYiJiTongJiRsp.allamount2));
            }
            else
            {
                wjs_profit.setText("未结算利润："+MainActivity.string2Float(mYiJiTongJiRsp.allamount2));
            }
            // The settlement button gets its listener only once data has been shown, so taps
            // before the first load do nothing.
            js_record_btn.setOnClickListener(this);
            //代理个人信息
            daili_name.setText(mYiJiTongJiRsp.realname);
            daili_shenfen.setText(mYiJiTongJiRsp.agent);
            service_code.setText("售后服务吗："+mYiJiTongJiRsp.customerid);
            // Uses the static period, for example "2015-3" with the defaults.
            daili_date.setText("统计时间："+year+"-"+month);
            total_sell.setText("总销售额："+MainActivity.string2Float(mYiJiTongJiRsp.all_xiaoshou));
            total_profit.setText("总利润："+MainActivity.string2Float(mYiJiTongJiRsp.all_lirun));
            ImgFileUtil.displayImage(touxiang_view,mYiJiTongJiRsp.user_pic);
            if(mYiJiTongJiRsp.yijiList != null)
            {
                // The adapter is created on the first load; later loads hand the new list to
                // freshData instead of replacing the adapter.
                if(mYiJiErJiAdapter == null)
                {
                    mYiJiErJiAdapter = new YiJiErJiAdapter(MainActivity.mInstance, mYiJiTongJiRsp.yijiList);
                    yiji_listview.setAdapter(mYiJiErJiAdapter);
                }
                else
                {
                    mYiJiErJiAdapter.freshData(mYiJiTongJiRsp.yijiList);
                }
            }
            

        }
    }
    /**
     * Static, so every instance and any other class that assigns them share one period;
     * getTongJiInfo's parameters shadow these names.
     */
    public static String year = "2015";
    public static String month = "3";
    /**
     * Builds the request from the stored uid and the given period and shows a progress dialog;
     * both callbacks dismiss it before doing anything else.
     */
    public void getTongJiInfo(String year,String month)
    {
        String uid = FragmentUtil.getUid();
        XiaoShouTJReq mXiaoShouTJReq = new XiaoShouTJReq(uid, year, month);
        MainActivity.mInstance.showProgressDialog();
        mXiaoShouTJReq.sendPostRequest(new RequestCallBack<String>()
            {
                /**
                * 获取统计数据成功
                * @param responseInfo 返回数据
                */
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    // Dismissed before parsing, so a JSONException below still leaves the dialog
                    // closed.
                    MainActivity.mInstance.dimissProgressDialog();
                   ResultObj result = null;
                   try
                    {
                        result = new ResultObj(responseInfo.result);
                        // Only status 1 is treated as data; any other status shows a toast and
                        // keeps the previous reply.
                        if(1 == result.getStatus())
                        {
                            JSONObject jsonObj = result.getObjectData();
                            String response = jsonObj.toString();
                            Gson gson = new Gson();
                            mYiJiTongJiRsp = gson.fromJson(response, YiJiTongJiRsp.class);
                            // grade_count gives how many numbered keys to look for; "3" checks
                            // "0", "1" and "2". A missing key is skipped, so the list can be
                            // shorter, and keys at or above the count are ignored.
                            int erji = MainActivity.string2int( mYiJiTongJiRsp.grade_count);
                            // Emptied so that the list ends up holding only the entries read from
                            // the numbered keys below.
                            mYiJiTongJiRsp.yijiList.clear();
                            //二级代理数据以序号为键
                            for(int i =0;i <erji;i++)
                            {
                                if(jsonObj.has(""+i))
                                {
                                    YiJiErJiInfo yiJiErJiInfo = gson.fromJson(jsonObj.get(""+i).toString(),YiJiErJiInfo.class);
                                    mYiJiTongJiRsp.yijiList.add(yiJiErJiInfo);
                                }
                            }
                            Log.e("VipCenterReq", "response=" + response);
                            // Refreshes through the static reference, so nothing is drawn if the
                            // fragment was destroyed while the request ran; the reply is still
                            // stored on this object.
                            if(instance != null)
                            {
                                instance.freashView();
                            }
                        }
                        else
                        {
                            UIUtil.showToast("网络错误");
                        }
                    }
                    catch (JSONException e)
                    {
                        // Parse errors are only printed; the user sees no message and the views
                        // keep their old content.
                        e.printStackTrace();
                    }
                }
 
                /**
                * 获取统计数据失败
                * @param exception 异常
                * @param msg 提示消息
                */
                @Override
                public void onFailure(HttpException exception, String msg)
                {
                    MainActivity.mInstance.dimissProgressDialog();
                    UIUtil.showToast("获取失败");
                }
            });
    }
    @Override
    public void onClick(View v)
    {
        // Two clicks are handled: the settlement-record button and the header's right side.
        switch(v.getId())
        {
            case R.id.js_record_btn:
                
                // Opening the records requires a loaded reply; the static uid of
                // JieSuanRecordFragment is set before that fragment is displayed.
                if(mYiJiTongJiRsp != null)
                {
                    //结算记录
                    JieSuanRecordFragment.uid = FragmentUtil.getUid();
                    MainActivity.mInstance.setDisplay(null, JieSuanRecordFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
                }
            break;
            case R.id.right_layout:
                //查询
                SoldSearchFragment.fromFragment = this;
                MainActivity.mInstance.setDisplay(null, SoldSearchFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
            break;
        }
    }
}
