/*
 * Shows wallet totals for the host activity's tenant, with pull-to-refresh and a title-bar button
 * that opens the full bill list. Data arrives through the public refreshData, which also stops the
 * refresh spinner. Pulling to refresh, or resuming while logged in, asks
 * FinanceMainActivity.loadData to reload. refreshLoginState switches the login button, the refresh
 * gesture and the title-bar button, and shows placeholders for the amounts when logged out.
 */
package com.branomex.finance.controller.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceBaseFragment;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.bill.BillListActivity;
import com.branomex.finance.service.models.Tenant;
import com.branomex.finance.util.StrUtils;

import common.widget.NoScrollListView;
import common.widget.TopTitleBar;

public class WalletFragment extends FinanceBaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout dataSrl;
    private TopTitleBar mTopTitleBar;
    private TextView balanceView;
    private TextView paidView;
    private TextView incomeView;
    private NoScrollListView listView;
    private Button btnLogin;
    /**
     * Last non-null tenant passed to refreshData; title-bar taps are ignored until one has
     * arrived.
     */
    private Tenant tenant;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wallet, null);

        dataSrl = (SwipeRefreshLayout) view.findViewById(R.id.srl_data);
        dataSrl.setOnRefreshListener(this);

        mTopTitleBar = (TopTitleBar) view.findViewById(R.id.top_title_layout);

        mTopTitleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tenant != null) {
                    Bundle bundle = new Bundle();
                    // BillListActivity receives status "ALL" and the tenant's contract id as a
                    // long.
                    bundle.putString("status", "ALL");
                    bundle.putLong("contractId", tenant.tenementContractId);
                    Route.nextController(getActivity(), BillListActivity.class, bundle);
                }
            }
        });
        balanceView = (TextView) view.findViewById(R.id.tv_balance);
        paidView = (TextView) view.findViewById(R.id.tv_total_paid_price);
        incomeView = (TextView) view.findViewById(R.id.tv_total_income_price);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FinanceMainActivity) getActivity()).login();
            }
        });
        listView = (NoScrollListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refreshLoginState runs first, so a logged-out user sees placeholders; refreshData then
        // writes the amounts whenever the activity's tenant is non-null.
        refreshLoginState();
        Tenant tenant = ((FinanceMainActivity) getActivity()).viewModel.tenant;
        refreshData(tenant);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged in, reloading goes through the activity; logged out, only the login-dependent
        // views are reset.
        if (UserCenter.instance().isLogin()){
            ((FinanceMainActivity) getActivity()).loadData();
        }else{
            refreshLoginState();
        }
    }

    public void refreshData(Tenant tenant){
        // The spinner is stopped before the null check, so it clears even when the tenant is null.
        dataSrl.setRefreshing(false);
        if (tenant != null) {
            this.tenant = tenant;
            // Balance, total yields and paid amount are each formatted through
            // StrUtils.formatPrice.
            balanceView.setText(StrUtils.formatPrice(tenant.balance));
            incomeView.setText(StrUtils.formatPrice(tenant.totalYields));
            paidView.setText(StrUtils.formatPrice(tenant.paidAmount));
        }
    }

    public void refreshLoginState(){
        if (UserCenter.instance().isLogin()){
            btnLogin.setVisibility(View.GONE);
            dataSrl.setEnabled(true);
            mTopTitleBar.getLeftView().setVisibility(View.VISIBLE);
        }else{
            btnLogin.setVisibility(View.VISIBLE);
            // Disabling the layout blocks the pull gesture while logged out, and each amount shows
            // a dash placeholder.
            dataSrl.setEnabled(false);
            balanceView.setText("——");
            incomeView.setText("——");
            paidView.setText("——");
            mTopTitleBar.getLeftView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until the next call to refreshData turns it off.
        dataSrl.setRefreshing(true);
        ((FinanceMainActivity) getActivity()).loadData();
    }
}
