/*
 * Binds repayment plan instalments to list rows showing the period number, due date, total amount,
 * principal and interest. One period type is given for the whole list and selects the label prefix
 * of the amount and principal captions. getView recycles rows through a CellHolder kept in the
 * view's tag. It sets the captions on every bind, then fills the values from the RepaymentPlan at
 * that position.
 */
package com.branomex.finance.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvinix.framework.util.DateUtil;
import com.branomex.finance.R;
import com.branomex.finance.service.models.RepaymentPlan;
import com.branomex.finance.util.StrUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;

public class RepaymentPlanAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<?> itemList;
    /**
     * Shared by all rows; compared against "DAY", "WEEK", "MONTH" and "YEAR" in getView.
     */
    private String periodType;

	public RepaymentPlanAdapter(Context context, ArrayList<?> itemList, String periodType) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemList = itemList;
        this.periodType = periodType;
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
        CellHolder cellHolder = null;
		if (convertView == null) {
            cellHolder = new CellHolder();
			convertView = mInflater.inflate(R.layout.item_repayment_plan, null);
            cellHolder.periodTv = (TextView) convertView.findViewById(R.id.tv_period);
            cellHolder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            cellHolder.amountTypeTv = (TextView) convertView.findViewById(R.id.tv_amount_type);
            cellHolder.amountTv = (TextView) convertView.findViewById(R.id.tv_amount);
            cellHolder.principalTypeTv = (TextView) convertView.findViewById(R.id.tv_principal_type);
            cellHolder.principalTv = (TextView) convertView.findViewById(R.id.tv_principal);
            cellHolder.interestTv = (TextView) convertView.findViewById(R.id.tv_interest);
			convertView.setTag(cellHolder);
		} else {
            cellHolder = (CellHolder) convertView.getTag();
		}

        // Runs for every row, even when the item is null. An unrecognised periodType leaves both
        // captions as the layout or the recycled row left them, and a null periodType throws on
        // equals.
        if (periodType.equals("DAY")) {
            cellHolder.amountTypeTv.setText("日还贷款:");
            cellHolder.principalTypeTv.setText("日还本金:");
        } else if (periodType.equals("WEEK")) {
            cellHolder.amountTypeTv.setText("周还贷款:");
            cellHolder.principalTypeTv.setText("周还本金:");
        } else if (periodType.equals("MONTH")) {
            cellHolder.amountTypeTv.setText("月还贷款:");
            cellHolder.principalTypeTv.setText("月还本金:");
        } else if (periodType.equals("YEAR")) {
            cellHolder.amountTypeTv.setText("年还贷款:");
            cellHolder.principalTypeTv.setText("年还本金:");
        }

        // Elements are cast to RepaymentPlan; a null element keeps the recycled row's previous
        // values.
        RepaymentPlan repaymentPlan = (RepaymentPlan) itemList.get(position);
		if (repaymentPlan != null) {
            // For example, planNum 3 shows as period number 3 wrapped in the two period
            // characters.
            cellHolder.periodTv.setText("第" + repaymentPlan.planNum + "期");
            // On a parse failure the date view shows a dash, not the recycled row's old date.
            try {
                String date = DateUtil.formatStringFrom8String(repaymentPlan.repaymentDay, "yyyy-MM-dd");
                cellHolder.dateTv.setText(date);
            } catch (ParseException e) {
                e.printStackTrace();
                cellHolder.dateTv.setText("——");
            }
            // Amount, principal and interest all go through StrUtils.formatPrice and get the same
            // currency-sign prefix.
            cellHolder.amountTv.setText("￥" + StrUtils.formatPrice(repaymentPlan.repaymentAmount));
            cellHolder.principalTv.setText("￥" + StrUtils.formatPrice(repaymentPlan.repaymentPrincipal));
            cellHolder.interestTv.setText("￥" + StrUtils.formatPrice(repaymentPlan.repaymentInterest));
        }
		return convertView;
	}

    public static class CellHolder implements Serializable {
        TextView periodTv;
        TextView dateTv;
        TextView amountTypeTv;
        TextView amountTv;
        TextView principalTypeTv;
        TextView principalTv;
        TextView interestTv;
    }
}
