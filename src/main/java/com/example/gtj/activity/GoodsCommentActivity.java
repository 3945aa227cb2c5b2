/*
 * Shows one goods item's name and price above a list of its comments, which are fetched page by
 * page from the server, with each pull-to-refresh asking for the next page. The caller sets the
 * static goodsName, goodsPrice and goodsId before the screen opens. getCommentList posts the
 * request, and its reply callback appends comments not seen before to the static shared
 * mCommonList, using idMap to skip them. freashView then rebinds that list to the ListView. The
 * page counter is stepped back whenever a request adds nothing, so the next pull asks for the same
 * page again.
 */
package com.example.gtj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.gtj.Adapter.CommentAdapter;
import com.example.gtj.R;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.db.User;
import com.example.gtj.model.CommentData;
import com.example.gtj.request.GoodsCommentlReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class GoodsCommentActivity extends Activity implements View.OnClickListener{
	/**
	 * Set at the end of onCreate and cleared in onDestroy; reply callbacks compare against it to
	 * tell whether their own screen is still the live one.
	 */
	public static GoodsCommentActivity instance = null;
	/**
	 * Static, so it outlives a single screen; onCreate clears it before the first request.
	 */
	public static ArrayList<CommentData> mCommonList = new ArrayList<CommentData>();//评论列表
	PullToRefreshScrollView mPullRefreshScrollView;
	
	public static String goodsName;
	public static String goodsPrice;
	public static String goodsId;
	
	public static String orderId ="";
	CommonHeader 	mCommonHeader  		= null;	
	LayoutInflater	mInflater			= null;
	
	TextView	goods_name  = null;	
	TextView	goods_price = null;
	ListView    comment_listview = null;
	CommentAdapter mAdapter = null;
	/**
	 * Last page requested, starting at 1.
	 */
	int page = 1;
	
	/**
	 * Keys are add_time followed directly by user_name, for example add_time 12 and user_name ab
	 * give the key 12ab.
	 */
	public HashMap<String,String> idMap = new HashMap<String,String>();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.fragment_comment);          
        initView();
        // Clearing both before the first request keeps comments and keys left by an earlier screen
        // from showing or blocking new entries.
        mCommonList.clear();
        idMap.clear();
        getCommentList(page);
        if(mCommonHeader == null){
        	mCommonHeader  = new CommonHeader(findViewById(R.id.common_header));
        }
        instance = this;
   }
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	public void initView(){		
		goods_price = (TextView)findViewById(R.id.goods_price);		
		goods_name  = (TextView)findViewById(R.id.goods_name);
		
		
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {				
				// Pre-increment moves the counter before sending. For example, from page 1 a pull
				// requests page 2, and an empty or failed reply moves it back to 1.
				getCommentList(++page);
			}
		});
		comment_listview = (ListView)findViewById(R.id.comment_listview);
		comment_listview.setDividerHeight(0);
		freashView();
	}
	
	/**
	 * The first call creates the adapter, with MainActivity.mInstance as its context, and binds
	 * it. Later calls hand it the shared list through freshData and set it on the ListView again.
	 */
	public void freashView(){
		goods_price.setText(goodsPrice);
		goods_name.setText(goodsName);
		
		if(GoodsCommentActivity.mCommonList != null){
			if(mAdapter == null){				
				mAdapter = new CommentAdapter(MainActivity.mInstance, GoodsCommentActivity.mCommonList);
				comment_listview.setAdapter(mAdapter);
			}else{
				mAdapter.freshData(GoodsCommentActivity.mCommonList);
				comment_listview.setAdapter(mAdapter);
			}
		}
	}
	
	
	
	/**
	 * Sends a request only when FragmentUtil returns a user, and passes dstPage to the request as
	 * a decimal string.
	 */
	public void getCommentList(final int dstPage){
		User user = FragmentUtil.getUser();
		if(user != null){
			GoodsCommentlReq mGoodsCommentlReq = new GoodsCommentlReq(GoodsCommentActivity.goodsId,""+dstPage);
			mGoodsCommentlReq.sendPostRequest(new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The refresh indicator is stopped before parsing, so it ends even when the
					// reply cannot be read.
					mPullRefreshScrollView.onRefreshComplete();
					String response = "";
					try {
						ResultObj result = new ResultObj(responseInfo.result);
						response = result.getArrayData().toString();
						Gson gson = new Gson(); 
						
						// Gson maps the reply's data array onto a list of CommentData through the
						// TypeToken's generic type.
						List<CommentData> commentlist = gson.fromJson(response, new TypeToken<List<CommentData>>(){}.getType());
						if(commentlist != null && commentlist.size() > 0){
							for(   int i=0; i < commentlist.size();   i++   )   
				            {
								CommentData gd = commentlist.get(i);
								// Two comments by the same user with the same add_time count as
								// one. Only the first is kept. A reply to a screen that has closed
								// since adds nothing, as the shared list now serves another one.
								if(instance == GoodsCommentActivity.this && !idMap.containsKey(gd.add_time+gd.user_name)){
									mCommonList.add(gd);								
									idMap.put(gd.add_time+gd.user_name, gd.user_name);
								}
				            }
						}else{
							// Page 1 is never stepped below 1 here. From page 3, an empty reply
							// leaves 2, so the next pull asks for 3 again.
							if(page > 1){
								page --;
							}
						}
						// Refreshes through instance rather than this, so a reply that arrives
						// after its own screen closed refreshes whichever screen is live.
						if(instance != null){
							instance.freashView();
						}
						Log.e("GoodsListReq","response="+response);
					} catch (JSONException e) {
						e.printStackTrace();
						// Nothing was added, so the next pull asks for this page again.
						page--;
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mPullRefreshScrollView.onRefreshComplete();
					// On the first load with page 1, a failure leaves 0, so the next pull requests
					// page 1 again.
					page--;
					UIUtil.showToast("登录失败");
				}
			});
		}else{
			// Nothing is sent: the pull ends here and, as on a failure, gives its page back.
			mPullRefreshScrollView.onRefreshComplete();
			page--;
		}
	}	
		
	@Override
	public void onClick(View v) {
		v.getId();
	}
}
