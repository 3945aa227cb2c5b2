/*
 * Hosts the shop's single-activity UI: one fragment container plus a four-tab bar, with static
 * handles (mInstance, mFragmentManager, cart_num, pay_back_flag) that fragments use to reach it.
 * setDisplay swaps fragments and names each back-stack entry "tabState:tab". The back-stack
 * listener parses the top entry's name, so popping restores the bar's visibility and the
 * highlighted tab. The activity also owns one shared progress dialog, the double-Back exit, the
 * pay-then-notify flow, and static string-to-number helpers that fall back to zero.
 */
package com.example.gtj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.fragment.BaseFragment;
import com.example.gtj.fragment.ClassMainFragment;
import com.example.gtj.fragment.MainFragment;
import com.example.gtj.fragment.MyCarMainFragment;
import com.example.gtj.fragment.MyOrderFragment;
import com.example.gtj.fragment.MyOrderStatusFragment;
import com.example.gtj.fragment.OrderDetailFragment;
import com.example.gtj.fragment.VipCenterFragment;
import com.example.gtj.request.OrderPayCallbackReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.UIUtil;
import com.example.paystub.PayService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;

import java.text.DecimalFormat;

/**
 * 主界面：底部四个标签（首页、分类、购物车、我的）和上面的Fragment容器
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Tab ids are 1 << (4 * index): index 0 gives 1, 1 gives 16, 2 gives 256 and 3 gives 4096,
	 * which is the test showTabState applies.
	 */
	public static final int TAB_MAIN = 1;
	public static final int TAB_CLASS = 16;
	public static final int TAB_CAR = 256;
	public static final int TAB_VIP = 4096;
	/** tabState that hides the tab bar */
	public static final int TAB_HIDE = -268435440;
	public static final int TAB_SHOW = -268435455;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points here, so an older
	 * instance's destroy never clears a newer one.
	 */
	public static MainActivity mInstance = null;
	public static FragmentManager mFragmentManager = null;
	public static int cart_num = 0;
	/** 支付从哪里发起：0 提交订单成功，1 我的订单，2 订单状态列表，3 订单详情 */
	public static int pay_back_flag = 0;

	private TextView[] tabs;
	private View tab_bar;
	private TextView cart_num_txt;
	private ProgressDialog mProgressDialog = null;
	private long lastBackTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mInstance = this;
		mFragmentManager = getFragmentManager();
		// Marks the guide as finished in the "gtj" preferences every time this screen is created.
		getSharedPreferences("gtj", Context.MODE_PRIVATE).edit().putBoolean("GUIDE_FINISH", true).commit();
		tab_bar = findViewById(R.id.tab_bar);
		cart_num_txt = (TextView) findViewById(R.id.cart_num);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_main), (TextView) findViewById(R.id.tab_class),
				(TextView) findViewById(R.id.tab_car), (TextView) findViewById(R.id.tab_vip) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// 返回时恢复栈顶页面的标签状态
				int n = mFragmentManager.getBackStackEntryCount();
				// An empty back stack counts as "0:1": the bar is shown and 首页 is highlighted. For
				// example, "0:256" shows the bar with 购物车 in red.
				String[] state = (n > 0 ? mFragmentManager.getBackStackEntryAt(n - 1).getName() : "0:1").split(":");
				// 页面自己加入返回栈时（名称如"tag"）不带标签状态，保持当前状态
				if (state.length == 2) {
					showTabState(Integer.parseInt(state[0]), Integer.parseInt(state[1]));
				}
			}
		});
		// The first page is not pushed (addToBackStack is false and the stack is empty), so it
		// becomes the root that Back cannot pop.
		setDisplay(null, MainFragment.getFragment(), 0, TAB_MAIN, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mInstance == this) {
			mInstance = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_main:
			setDisplay(null, MainFragment.getFragment(), 0, TAB_MAIN);
			break;
		case R.id.tab_class:
			setDisplay(null, ClassMainFragment.getFragment(), 0, TAB_CLASS);
			break;
		case R.id.tab_car:
			// The cart and member tabs open only when checkIsLogin returns true; the fragment and
			// tab values are handed to it as well.
			if (FragmentUtil.checkIsLogin(MyCarMainFragment.getFragment(), 0, TAB_CAR)) {
				setDisplay(null, MyCarMainFragment.getFragment(), 0, TAB_CAR);
			}
			break;
		case R.id.tab_vip:
			if (FragmentUtil.checkIsLogin(VipCenterFragment.getFragment(), 0, TAB_VIP)) {
				setDisplay(null, VipCenterFragment.getFragment(), 0, TAB_VIP);
			}
			break;
		}
	}

	public void setDisplay(BaseFragment from, BaseFragment fragment, int tabState, int tab) {
		setDisplay(from, fragment, tabState, tab, true);
	}

	/**
	 * 在容器中显示fragment；tabState为TAB_HIDE时隐藏底部标签栏，tab为要高亮的标签
	 */
	public void setDisplay(BaseFragment from, BaseFragment fragment, int tabState, int tab, boolean addToBackStack) {
		// 不入栈的页面取代当前页面在返回栈中的位置
		if (!addToBackStack && mFragmentManager.getBackStackEntryCount() > 0) {
			// Pops the top entry at once, so the new page takes that entry's slot instead of
			// stacking on it. A fresh entry is pushed only when the fragment is not attached after
			// the pop.
			mFragmentManager.popBackStackImmediate();
			addToBackStack = !fragment.isAdded();
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(R.id.container, fragment);
		if (addToBackStack) {
			// The entry name carries the tab state so the back-stack listener can restore it. For
			// example, tabState 0 and tab 16 give "0:16".
			ft.addToBackStack(tabState + ":" + tab);
		}
		// Lets the commit go through after the activity's state is saved instead of throwing, for
		// example when it is called from a network callback.
		ft.commitAllowingStateLoss();
		// The tab state is applied now, because the listener runs only when the back stack
		// actually changes.
		showTabState(tabState, tab);
	}

	private void showTabState(int tabState, int tab) {
		// Only TAB_HIDE hides the bar; 0, TAB_SHOW or any other value shows it.
		tab_bar.setVisibility(tabState == TAB_HIDE ? View.GONE : View.VISIBLE);
		for (int i = 0; i < tabs.length; i++) {
			// Tab i turns red when tab equals 1 << (4 * i). A tab value that matches none of them,
			// such as 0, leaves all four black.
			tabs[i].setTextColor(getResources().getColor(
					(1 << (4 * i)) == tab ? R.color.txt_price_red : R.color.txt_black));
		}
	}

	public void setTabColorByFragment(BaseFragment f) {
		if (f instanceof MainFragment) {
			showTabState(TAB_SHOW, TAB_MAIN);
		} else if (f instanceof ClassMainFragment) {
			showTabState(TAB_SHOW, TAB_CLASS);
		} else if (f instanceof MyCarMainFragment) {
			showTabState(TAB_SHOW, TAB_CAR);
		} else if (f instanceof VipCenterFragment) {
			showTabState(TAB_SHOW, TAB_VIP);
		}
	}

	public void freshCarNum() {
		cart_num_txt.setText("" + cart_num);
		// The badge is hidden at zero or below.
		cart_num_txt.setVisibility(cart_num > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		handleBackKey();
	}

	public void handleBackKey() {
		// Back pops one page while any are stacked. Only on the root page does the exit rule
		// apply: presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only show the toast
		// again and restart the window.
		if (mFragmentManager.getBackStackEntryCount() > 0) {
			mFragmentManager.popBackStack();
		} else if (System.currentTimeMillis() - lastBackTime < 2000) {
			finish();
		} else {
			lastBackTime = System.currentTimeMillis();
			UIUtil.showToast("再按一次退出程序");
		}
	}

	public void showProgressDialog() {
		showProgressDialog("加载中...");
	}

	public void showProgressDialog(String msg) {
		// One dialog is created and then reused; later calls only change its message.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	public void dimissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void showUpdateDialog(String version, final String url) {
		new AlertDialog.Builder(this).setTitle("发现新版本").setMessage("最新版本：" + version)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 通过支付服务付款，付款成功后通知服务器并显示已付款的订单
	 */
	public void getOrderPayCallbackReq(String subject, String body, String price, final String orderId) {
		// The server is notified only after PayService.pay returns true.
		if (!PayService.pay(subject, body, price, orderId)) {
			UIUtil.showToast("支付未成功");
			return;
		}
		showProgressDialog();
		new OrderPayCallbackReq(orderId).sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is dismissed before parsing, so a malformed reply still clears it;
				// the resulting JSONException is only printed.
				dimissProgressDialog();
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					// Any status other than 1 shows the server's message and leaves every page as
					// it was.
					if (result.getStatus() != 1) {
						UIUtil.showToast(result.getMessage());
						return;
					}
					UIUtil.showToast("支付成功");
					// Routes by where payment started. Flags 1 and 2 reload that order list for
					// its current type, and flag 3 reloads the open detail page. Any other value,
					// such as 0, opens the detail page for the paid order with the bar shown and
					// 我的 highlighted.
					if (pay_back_flag == 1) {
						MyOrderFragment.getFragment().getMyOrders(MyOrderFragment.curType);
					} else if (pay_back_flag == 2) {
						MyOrderStatusFragment.getFragment().getMyOrders(MyOrderStatusFragment.curType);
					} else {
						// These statics are set before the detail page is shown or reloaded, and
						// mark the order as awaiting shipment.
						OrderDetailFragment.orderid = orderId;
						OrderDetailFragment.status = "待发货";
						if (pay_back_flag == 3) {
							OrderDetailFragment.getFragment().getOrderDetail(orderId);
						} else {
							setDisplay(null, OrderDetailFragment.getFragment(), TAB_SHOW, TAB_VIP);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dimissProgressDialog();
				UIUtil.showToast("网络错误");
			}
		});
	}

	public static String string2Float(String s) {
		return float2String(string2FloatValue(s));
	}

	/**
	 * Parses the trimmed text; any failure, null included, gives 0. For example, " 12.5 " gives
	 * 12.5 and "abc" gives 0.
	 */
	public static float string2FloatValue(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String float2String(float f) {
		// Always two decimals: 3 gives "3.00" and 12.5 gives "12.50".
		return new DecimalFormat("0.00").format(f);
	}

	public static int string2int(String s) {
		try {
			// Whole numbers only, so "4.5" or null give 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
