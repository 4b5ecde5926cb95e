/*
 * Builds the profile tab: a header with the user's display and account names, login and logout
 * buttons, and a short ListView menu whose entries carry numeric ids. initData creates
 * itemArrayList before refreshLoginState adds or removes the change-password entry (id 0)
 * according to UserCenter's login state. Row taps dispatch on the item's id, not its position, so
 * inserting at the front does not change what each entry does. Logout ends the service session,
 * clears the cached user and the application's tenant, then redraws the screen.
 */
package com.branomex.finance.controller.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceApplication;
import com.branomex.finance.base.FinanceBaseFragment;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.common.ResetPasswordActivity;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.models.Tenant;
import com.branomex.finance.service.models.User;
import com.branomex.finance.util.FinanceUtil;
import com.branomex.finance.util.UiUtil;

import common.widget.IOSActionSheet;

import java.util.ArrayList;

public class PersonFragment extends FinanceBaseFragment implements View.OnClickListener {
    /**
     * Backs PersonAdapter in display order; ids 2 and 3 are added by initData, while id 0 is added
     * and removed by refreshLoginState.
     */
    private ArrayList<Item> itemArrayList;
    private PersonAdapter adapter;
    private ListView listView;
    private TextView nameView;
    private TextView accountView;
    private Button btnLogin;
    private Button btnLogout;
    /**
     * Both action sheets are created on first use and reused after that.
     */
    private IOSActionSheet logoutActionSheet;
    private IOSActionSheet callActionSheet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person, null);

        listView = (ListView) view.findViewById(R.id.listview);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        accountView = (TextView) view.findViewById(R.id.tv_account);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        btnLogout = (Button) view.findViewById(R.id.btn_logout);

        btnLogin.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up Item.id at the tapped position. Logged in, position 1 holds id 2;
                // logged out, position 0 holds id 2. Id 0 opens ResetPasswordActivity with
                // pageFrom "ChangePwd", id 2 shows the call sheet, id 3 opens an external page,
                // and other ids do nothing.
                switch (itemArrayList.get(position).id){
                    case 0:
                                Bundle bundle = new Bundle();
                                bundle.putString("pageFrom", "ChangePwd");
                                Route.nextController(getActivity(), ResetPasswordActivity.class, bundle);
                        break;
                    case 2:
                        if (callActionSheet == null){
                            // The sheet's menu is built with a double-brace ArrayList subclass
                            // holding a single entry, so only position 0 can dial and other
                            // positions are ignored.
                            callActionSheet = new IOSActionSheet(getActivity(),null,"取消",null,
                                    new ArrayList<String>(){{
                                            add("客服电话：400-555-0100");
                                    }}
                            );
                            callActionSheet.setMenuListener(new IOSActionSheet.MenuListener() {
                                @Override
                                public void onItemSelected(int position, Object item) {
                                    if (position == 0){
                                        FinanceUtil.dial(getActivity(),"4005550100");
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                        callActionSheet.show();
                        break;
                    case 3:
                        FinanceUtil.openUrl(getActivity(),"http://promo.example/s/about");
                        break;
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData must create the list before refreshLoginState reads it, and the
        // adapter is attached only afterwards, which is why refreshLoginState checks the adapter
        // for null.
        initData();
        refreshLoginState();
        adapter = new PersonAdapter();
        listView.setAdapter(adapter);
        Tenant tenant = ((FinanceMainActivity) getActivity()).viewModel.tenant;
        refreshData(tenant);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is re-read on every resume, so a login finished on another screen shows when
        // the user returns.
        refreshLoginState();
    }

    /**
     * Starts with only the entries that need no login; ids drive the click handler and names are
     * the row labels.
     */
    private void initData(){
        itemArrayList = new ArrayList<>();
        itemArrayList.add(new Item(2,"联系我们"));
        itemArrayList.add(new Item(3,"关于优住"));
    }

    public void refreshLoginState(){
        // the change-password entry (id 0) is only listed while logged in
        if (UserCenter.instance().isLogin()){
            // contains and remove rely on Item.equals comparing ids only, so a probe Item with an
            // empty name matches the real entry; the check keeps id 0 from being added twice
            // across repeated resumes.
            if (!itemArrayList.contains(new Item(0,""))){
                // Inserted at index 0 so the change-password entry is listed first.
                itemArrayList.add(0,new Item(0,"修改密码"));
            }
            btnLogin.setVisibility(View.GONE);
            btnLogout.setVisibility(View.VISIBLE);
            User user = UserCenter.instance().getUser();
            nameView.setText(user.displayName);
            accountView.setText(user.accountName);
        }else{
            if (itemArrayList.contains(new Item(0,""))){
                itemArrayList.remove(new Item(0,""));
            }
            btnLogin.setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.GONE);
            nameView.setText("");
            accountView.setText("");
        }
        // The first call from onActivityCreated happens before the adapter exists; later calls
        // push list changes to the ListView.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Public hook with an empty body, called from onActivityCreated with the activity's tenant.
     */
    public void refreshData(Tenant tenant){
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_login:
                ((FinanceMainActivity) getActivity()).login();
                break;
            case R.id.btn_logout:
                // Built once; selecting position 0 of its menu confirms logout.
                if (logoutActionSheet == null) {
                    logoutActionSheet = new IOSActionSheet(getActivity(),null,"取消","确定退出(将无法收到付款提醒)",null);
                    logoutActionSheet.setMenuListener(new IOSActionSheet.MenuListener() {
                        @Override
                        public void onItemSelected(int position, Object item) {
                            if (position == 0){
                                // Logout steps run in this order: end the service session, clear
                                // UserCenter's user, clear the application-wide tenant, then
                                // refreshLoginState swaps the buttons, blanks the names and
                                // removes id 0.
                                FinanceServiceMediator.sharedInstance().logout();
                                UserCenter.instance().setUser(null);
                                FinanceApplication.getInstance().tenant = null;
                                refreshLoginState();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                logoutActionSheet.show();
                break;
        }
    }

    /**
     * Menu row model; equals and hashCode below make two Items with the same id interchangeable in
     * list lookups.
     */
    private class Item{
        public int id;
        public String name;

        public Item(int id, String name) {
            this.id = id;
            this.name = name;
        }

        // items are equal by id only
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Item item = (Item) o;

            if (id != item.id) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // The hash is the id itself, which keeps it consistent with the id-only equals.
            return id;
        }
    }

    private class PersonAdapter extends BaseAdapter{
        /**
         * Pixel sizes are converted from dp once per adapter through UiUtil: a 50dp row height and
         * 15dp horizontal padding.
         */
        private int width50dp;
        private int width15dp;
        public PersonAdapter() {
            width50dp = UiUtil.dp2px(getActivity(),50);
            width15dp = UiUtil.dp2px(getActivity(),15);
        }

        @Override
        public int getCount() {
            return itemArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, not Item.id; the click listener reads Item.id from the
            // list instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            // A new row is a plain TextView styled once when created; a recycled view only gets
            // its text replaced below.
            if (convertView == null) {
                textView = new TextView(getActivity());
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, width50dp);
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(width15dp, 0, width15dp, 0);
                textView.setTextSize(15);
                textView.setTextColor(getResources().getColor(R.color.gray_06));
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_gray, 0);
                textView.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(itemArrayList.get(position).name);
            return textView;
        }
    }
}
