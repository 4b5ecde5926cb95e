/*
 * Shows the signed-in user's credit score on a half-ring gauge and acts on taps on the gauge's
 * items. Item 0 leads to the user's first order: it opens the order-creation screen when none
 * exists, or the bill when one does. Items 1 to 3 open information dialogs that offer login when
 * the user is signed out. The tenant is cached in a field, seeded from the host
 * FinanceMainActivity's view model and refreshData, or fetched through getTenantInfo when it is
 * still null at tap time. Every reach into the host casts it to FinanceMainActivity.
 */
package com.branomex.finance.controller.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.service.task.NoBlockExecuteListener;
import com.branomex.finance.R;
import com.branomex.finance.base.CommonConst;
import com.branomex.finance.base.FinanceBaseFragment;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.bill.BillDetailActivity;
import com.branomex.finance.controller.bill.CommonDialog;
import com.branomex.finance.controller.common.LoginActivity;
import com.branomex.finance.controller.renter.CreateOrderActivity;
import com.branomex.finance.service.models.Tenant;
import com.branomex.finance.service.models.User;
import com.branomex.finance.util.FinanceUtil;

import common.widget.HalfRingView;

public class LoanFragment extends FinanceBaseFragment{

    private TextView totalLoanPrice;
    private TextView paidPrice;
    private TextView unpaidPrice;
    /**
     * Cached tenant that stays null until refreshData gets a non-null value or the fetch in item 0
     * succeeds; nothing here resets it to null.
     */
    private Tenant tenant;
    private Button btnLogin;
    private HalfRingView halfRingView;
    private TextView scoreView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here, and refreshLoginState and the listeners depend on these
        // fields, so they must be set before onActivityCreated runs.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_loan, null);

        totalLoanPrice = (TextView) view.findViewById(R.id.tv_loan_price);
        paidPrice = (TextView) view.findViewById(R.id.tv_paid_price);
        unpaidPrice = (TextView) view.findViewById(R.id.tv_unpaid_price);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        scoreView = (TextView) view.findViewById(R.id.tv_score);
        halfRingView = (HalfRingView) view.findViewById(R.id.half_ring_circle);

        halfRingView.setOnProgressItemClickListener(new HalfRingView.OnProgressItemClickListener() {
            @Override
            public void itemClick(int itemPosition) {
                // Positions 0 to 3 map to the gauge's items; any other position matches no case
                // and does nothing.
                switch (itemPosition){
                    case 0:
                        // A user who is not logged in never reaches the order logic and is sent to
                        // LoginActivity instead.
                        if (UserCenter.instance().isLogin()){
                            // With a cached tenant the target screen is chosen at once; otherwise
                            // tenant info is requested and the same choice is made in the success
                            // callback.
                            if (tenant != null){
                                // no first order yet: create one, otherwise show its bill
                                if (tenant.firstOrderId == -1){
                                    Bundle bundle = new Bundle();
                                    // CreateOrderActivity receives the contract and room ids as
                                    // longs under the keys "contractId" and "roomId".
                                    bundle.putLong("contractId",tenant.tenementContractId);
                                    bundle.putLong("roomId",tenant.roomId);
                                    Route.nextController(getActivity(), CreateOrderActivity.class,bundle);
                                }else{
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("orderId",tenant.firstOrderId);
                                    Route.nextController(getActivity(), BillDetailActivity.class,bundle);
                                }
                            }else{
                                // The future comes from the activity's view model and the listener
                                // is registered with an empty key; the listener overrides only
                                // onExecuteSuccess, so nothing here navigates unless the fetch
                                // succeeds.
                                ServiceFuture serviceFuture = ((FinanceMainActivity) getActivity()).viewModel.getTenantInfo();
                                serviceFuture.addServiceListener("", new NoBlockExecuteListener() {
                                    @Override
                                    public void onExecuteSuccess(String key, Object result) {
                                        // The result is cast to Tenant and kept in the field, so a
                                        // later tap takes the cached branch above without fetching
                                        // again.
                                        tenant = (Tenant) result;
                                        if (tenant.firstOrderId == -1){
                                            Bundle bundle = new Bundle();
                                            bundle.putLong("contractId",tenant.tenementContractId);
                                            bundle.putLong("roomId",tenant.roomId);
                                            Route.nextController(getActivity(), CreateOrderActivity.class,bundle);
                                        }else{
                                            Bundle bundle = new Bundle();
                                            bundle.putLong("orderId",tenant.firstOrderId);
                                            Route.nextController(getActivity(), BillDetailActivity.class,bundle);
                                        }
                                    }
                                });
                            }
                        }else{
                            // 2000: request code for the login result
                            Route.nextController(getActivity(), LoginActivity.class, CommonConst.LOGIN);
                        }
                        break;
                    case 1:
                        // Items 1 to 3 only show left-aligned text through showPayDialog; each
                        // passes its own title and message.
                        showPayDialog("延期付（即将开放）","忘交房租了！？\n" +
                                "没关系，U住来帮您：\n" +
                                "交租日U住自动为您垫付房租，7日内您记得把房租还给U住！\n" +
                                "快用U住交房租，积累信用分，400分以上即可申请延期付啦！");
                        break;
                    case 2:
                        showPayDialog("房租分期（即将开放）","只需要您持续用U住付房租，累计信用分达到600分，即可享有房租分期信用额度。\n" +
                                "什么是房租分期？\n" +
                                "U住提供房租月付服务，致力于解决在当下城市白领和大学生的租房压力，改变传统季付、半年付的交租方式，让您按月交租。");
                        break;
                    case 3:
                        showPayDialog("消费贷（即将开放）","用U住付房租即可累计信用分，加油！\n" +
                                "什么是消费贷？\n" +
                                "1、贷款用途为购房首付款\n" +
                                "2、无需抵押\n" +
                                "3、超低利率\n" +
                                "4、贷款期限灵活，6-36个月多种借款期限可供选择\n" +
                                "5、额度自由，1-100万，最高为首付的一半");
                        break;
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged in, it opens an external page through FinanceUtil.openUrl; logged out, it
                // hands off to the activity's login().
                if (UserCenter.instance().isLogin()) {
                    FinanceUtil.openUrl(getActivity(), "http://promo.example/s/loan");
                }else{
                    ((FinanceMainActivity) getActivity()).login();
                }
            }
        });

        return view;
    }

    /**
     * Builds a new CommonDialog on each call. Logged in, the commit button and tips are hidden,
     * leaving only the close control. Logged out, both are shown, and the commit button dismisses
     * the dialog before routing to LoginActivity with CommonConst.LOGIN, as item 0 does.
     */
    private void showPayDialog(String title,String msg){
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setMessage(msg);
        dialog.setMessageSize(15);
        dialog.setMessageColor(getResources().getColor(R.color.gray_04));
        dialog.setMessageAlignment(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        if (UserCenter.instance().isLogin()){
            dialog.setButtonVisibility(View.GONE);
            dialog.setTipsVisibility(View.GONE);
        }else{
            dialog.setButtonVisibility(View.VISIBLE);
            dialog.setTipsVisibility(View.VISIBLE);
            dialog.setOnCommitListener("立即登录申请", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Route.nextController(getActivity(), LoginActivity.class, CommonConst.LOGIN);
                }
            });
        }
        dialog.setTitle(title);
        dialog.showClose(true);
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Seeds the tenant from the activity's view model; if that is still null, the field stays
        // null until a later refreshData call or a tap.
        refreshData(((FinanceMainActivity) getActivity()).viewModel.tenant);
        refreshLoginState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged in, reloading is handed to the activity's loadData; logged out, only the score
        // area and button are reset here.
        if (UserCenter.instance().isLogin()){
            ((FinanceMainActivity) getActivity()).loadData();
        }else{
            refreshLoginState();
        }
    }

    /**
     * Null input is ignored, so an empty result never erases a tenant that is already cached; no
     * view is updated here.
     */
    public void refreshData(Tenant tenant){
        if (tenant != null){
            this.tenant = tenant;
        }
    }

    public void refreshLoginState(){
        if (UserCenter.instance().isLogin()){
            scoreView.setVisibility(View.VISIBLE);
            User user = UserCenter.instance().getUser();
            scoreView.setText(Long.toString(user.creditPoint));
            // Gauge progress is the credit point divided by 10 with integer truncation, then cast
            // to int: 457 points gives 45, 400 gives 40 and 9 gives 0.
            halfRingView.setProgress((int)(user.creditPoint/10));
            btnLogin.setText("如何获取");
        }else{
            // Logged out, the score text is hidden, the gauge is emptied to 0 and the button is
            // relabelled to invite login.
            btnLogin.setVisibility(View.VISIBLE);
            scoreView.setVisibility(View.GONE);
            halfRingView.setProgress(0);
            btnLogin.setText("登录查看");
        }
    }
}
