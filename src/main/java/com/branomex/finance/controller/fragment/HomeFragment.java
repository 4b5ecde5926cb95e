/*
 * Home tab showing the tenant summary (room, name, rental status, unpaid count and amount, total
 * paid) above a grid of four shortcuts. Data reaches the views through refreshData.
 * onActivityCreated calls it with the host view model's tenant, and refreshLoginState calls it
 * with the application's tenant. Pull-to-refresh, and onResume when logged in, ask the host
 * FinanceMainActivity to loadData. When logged out, refreshLoginState shows a login overlay and
 * fills the fields with dashes. The last non-null tenant is kept in a field that grid clicks and
 * the unpaid-detail button read to build their bundles. The host must be FinanceMainActivity,
 * since getActivity() is cast to it throughout.
 */
package com.branomex.finance.controller.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceApplication;
import com.branomex.finance.base.FinanceBaseFragment;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.bill.BillDetailActivity;
import com.branomex.finance.controller.bill.BillListActivity;
import com.branomex.finance.controller.renter.CreateOrderActivity;
import com.branomex.finance.controller.renter.RentDetailActivity;
import com.branomex.finance.service.models.Tenant;
import com.branomex.finance.util.FinanceUtil;
import com.branomex.finance.util.StrUtils;
import com.branomex.finance.util.UiUtil;

import common.widget.CustomGridView;
import common.widget.IOSActionSheet;

import java.util.ArrayList;

public class HomeFragment extends FinanceBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
	private TextView roomNameView;
	private TextView personNameView;
	private TextView statusTipView;
	private TextView unpaidTipView;
	private TextView unpaidPriceView;
	private TextView paidTipView;
	private RelativeLayout loginLayout;
	private Button btnLogin;
	private Button unpaidDetail;
	private SwipeRefreshLayout dataSrl;
	private CustomGridView gridView;
	private IOSActionSheet callActionSheet;

	/**
	 * Each grid cell is one third of the screen width tall, e.g. 1080 px wide gives 360 px cells;
	 * set in initData before the adapter is attached.
	 */
	private int itemHeight;
	/**
	 * initItems appends four entries on each call, so the list would hold duplicates if initData
	 * ran twice on the same instance.
	 */
	private ArrayList<Item> itemList = new ArrayList<>(4);

	/**
	 * Holds the last non-null tenant passed to refreshData; it stays null until data arrives, and
	 * a later null leaves the previous one in place.
	 */
	private Tenant tenant;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
		dataSrl = (SwipeRefreshLayout) view.findViewById(R.id.srl_data);
		dataSrl.setOnRefreshListener(this);
		gridView = (CustomGridView) view.findViewById(R.id.gridview);
		roomNameView = (TextView) view.findViewById(R.id.tv_room_name);
		personNameView = (TextView) view.findViewById(R.id.tv_name);
		statusTipView = (TextView) view.findViewById(R.id.tv_rent_status_tip);
		unpaidTipView = (TextView) view.findViewById(R.id.tv_unpaid);
		unpaidPriceView = (TextView) view.findViewById(R.id.tv_unpaid_price);
		paidTipView = (TextView) view.findViewById(R.id.tv_paid);
		loginLayout = (RelativeLayout) view.findViewById(R.id.login_layout);
		loginLayout.setOnClickListener(this);
		btnLogin = (Button) view.findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		unpaidDetail = (Button) view.findViewById(R.id.btn_paid_detail);
		unpaidDetail.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The switch is on Item.id rather than position, so each action stays tied to its
				// entry even if the list order changes.
				switch (itemList.get(position).id) {
					case 0: {
						Bundle bundle = new Bundle();
						// Without a tenant the bill list still opens, but without a contractId
						// extra.
						if (tenant != null) {
							bundle.putLong("contractId", tenant.tenementContractId);
						}
						bundle.putString("status", "ALL");
						Route.nextController(getActivity(), BillListActivity.class, bundle);
					} break;
					case 1: {
						Bundle bundle = new Bundle();
						if (tenant != null) {
							bundle.putLong("contractId", tenant.tenementContractId);
						}
						Route.nextController(getActivity(), RentDetailActivity.class, bundle);
					} break;
					case 2: {
						// With no tenant this falls to the else branch and opens
						// BillDetailActivity with an empty bundle.
						if (tenant != null && tenant.firstOrderId==-1) { //-1代表没有新订单
							Bundle bundle = new Bundle();
							bundle.putLong("contractId", tenant.tenementContractId);
							bundle.putLong("roomId", tenant.roomId);
							Route.nextController(getActivity(), CreateOrderActivity.class, bundle);
						} else {
							Bundle bundle = new Bundle();
							if (tenant != null) {
								bundle.putLong("orderId", tenant.firstOrderId);
							}
							Route.nextController(getActivity(), BillDetailActivity.class, bundle);
						}
					} break;
					case 3: {
						// The action sheet is built once on first tap and reused; its single menu
						// entry, at index 0, dials the service number.
						if (callActionSheet == null) {
							callActionSheet = new IOSActionSheet(getActivity(), null, "取消", null, new ArrayList<String>() {
								{
									add("客服电话：400-000-0000");
								}
							});
							callActionSheet.setMenuListener(new IOSActionSheet.MenuListener() {
								@Override
								public void onItemSelected(int position, Object item) {
									if (position == 0) {
										FinanceUtil.dial(getActivity(), "4000000000");
									}
								}

								@Override
								public void onCancel() {

								}
							});
						}
						callActionSheet.show();
					}
					break;
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When logged in the views are not updated here; the host's loadData is asked instead.
		if (UserCenter.instance().isLogin()) {
			((FinanceMainActivity) getActivity()).loadData();
		} else {
			refreshLoginState();
		}
	}

	public void refreshLoginState() {
		// The logged-in path reads the tenant from FinanceApplication, whereas onActivityCreated
		// uses the host view model's tenant.
		if (UserCenter.instance().isLogin()) {
			loginLayout.setVisibility(View.GONE);
			refreshData(FinanceApplication.getInstance().tenant);
		} else {
			loginLayout.setVisibility(View.VISIBLE);
            roomNameView.setText("房间：——");
            personNameView.setText("——");
            statusTipView.setVisibility(View.GONE);
            unpaidTipView.setText("近七日待付：——");
            paidTipView.setText("累计付款：——");
            unpaidPriceView.setText("——");
		}
	}

	public void refreshData(Tenant tenant) {
		// The refresh spinner stops even when tenant is null, ending a pull-to-refresh that
		// returned no data.
		dataSrl.setRefreshing(false);
		// 用户账户
		if (tenant != null) {
			this.tenant = tenant;
			roomNameView.setText("房间：" + tenant.roomName);
			personNameView.setText(tenant.userName);
			statusTipView.setText(tenant.rentalStatusName);
			statusTipView.setVisibility(View.VISIBLE);
			// With unpayNumber 2 this reads "近七日待付：2笔".
			unpaidTipView.setText(String.format("近七日待付：%d笔", tenant.unpayNumber));
			paidTipView.setText(String.format("累计付款：%s元", StrUtils.formatPrice(tenant.paidAmount)));
			// The unpaid-detail button is shown only when the tenant has at least one unpaid bill.
			if (tenant.unpayNumber > 0) {
				unpaidDetail.setVisibility(View.VISIBLE);
			}else{
				unpaidDetail.setVisibility(View.GONE);
			}
			// An amount of zero or less shows a plain "0" and skips formatPrice.
			if (tenant.unpayAmount > 0) {
				unpaidPriceView.setText(StrUtils.formatPrice(tenant.unpayAmount));
			}else{
				unpaidPriceView.setText("0");
			}
		}
	}

	private void initData() {
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		//GridView item的高度
		itemHeight = dm.widthPixels / 3;
		initItems();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run before setAdapter, because the adapter reads itemHeight and itemList.
		// refreshData then runs with the view model's tenant even when refreshLoginState found the
		// user logged out.
		initData();
		gridView.setAdapter(new GridAdapter());
		refreshLoginState();
		Tenant tenant = ((FinanceMainActivity)getActivity()).viewModel.tenant;
		refreshData(tenant);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:{
				((FinanceMainActivity) getActivity()).login();
			} break;
			case R.id.btn_paid_detail: {
				Bundle bundle = new Bundle();
				// The bundle reads the tenant field kept by refreshData, with no null check.
				bundle.putLong("contractId", tenant.tenementContractId);
				bundle.putString("status", "UNPAY");
				Route.nextController(getActivity(), BillListActivity.class, bundle);
			} break;
		}
	}

	@Override
	public void onRefresh() {
		// The spinner is switched off in refreshData once the host delivers data.
		dataSrl.setRefreshing(true);
		((FinanceMainActivity)getActivity()).loadData();
	}

	private class GridAdapter extends BaseAdapter {

		/**
		 * Ten dp converted to pixels, used as the gap between each cell's icon and its label.
		 */
		private int width10dp = UiUtil.dp2px(getActivity(), 10);
		public GridAdapter() {
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout relativeLayout;
			TextView textView;
			// With no recycled view the cell is built in code. The label is added as child 0,
			// which is how the recycled branch finds it again.
			if (convertView == null) {
				relativeLayout = new RelativeLayout(getActivity());
				AbsListView.LayoutParams rLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
				relativeLayout.setLayoutParams(rLayoutParams);
				relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));

				textView = new TextView(getActivity());
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				//设置居中
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				textView.setLayoutParams(layoutParams);
				textView.setTextSize(16);
				// The top padding is 10 raw pixels, not converted from dp like the drawable
				// padding.
				textView.setPadding(0, 10, 0, 0);
				textView.setTextColor(getResources().getColor(R.color.gray_06));
				textView.setCompoundDrawablePadding(width10dp);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				relativeLayout.addView(textView, 0);
			} else {
				relativeLayout = (RelativeLayout) convertView;
				textView = (TextView) relativeLayout.getChildAt(0);
			}
			Item item = itemList.get(position);
			textView.setText(item.name);
			// The icon is placed in the top compound-drawable slot, so it sits above the label.
			textView.setCompoundDrawablesWithIntrinsicBounds(0,item.resId,0,0);
			return relativeLayout;
		}
	}

	private void initItems() {
		// The ids 0 to 3 must match the cases in the grid click switch.
		itemList.add(new Item(0, "查看账单", R.drawable.icon_chakanzhangdan));
		itemList.add(new Item(1, "租房信息", R.drawable.icon_home));
		itemList.add(new Item(2, "交房租", R.drawable.icon_zufangxinxi));
        itemList.add(new Item(3, "更多服务", R.drawable.icon_gengduo));
	}

	private class Item {
		public int id;
		public String name;
		public int resId;

		public Item(int id, String name, int resId) {
			this.id = id;
			this.name = name;
			this.resId = resId;
		}
	}
}
