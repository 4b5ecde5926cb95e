/*
 * Binds a list of loan contracts to list rows that show the contract code, application date,
 * amount and term. getView inflates item_loan_contract only when no recycled row is passed in. It
 * keeps the row's four text views in a CellHolder stored as the view's tag, so a recycled row is
 * refilled without new lookups. The adapter holds the caller's list itself, and every count and
 * item lookup reads that list directly.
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
import com.branomex.finance.service.models.LoanContract;
import com.branomex.finance.util.StrUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;

public class LoanContractAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Wildcard-typed, but getView casts each element to LoanContract, so a list holding another
	 * type fails with ClassCastException when that row is bound.
	 */
	private ArrayList<?> itemList;

	public LoanContractAdapter(Context context, ArrayList<?> itemList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemList = itemList;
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
		// A null convertView means there is no row to recycle; otherwise the holder is read back
		// from the tag set below.
		if (convertView == null) {
            cellHolder = new CellHolder();
			convertView = mInflater.inflate(R.layout.item_loan_contract, null);
            cellHolder.contractNoTv = (TextView) convertView.findViewById(R.id.tv_contract_no);
            cellHolder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            cellHolder.totalAmountTv = (TextView) convertView.findViewById(R.id.tv_total_amount);
            cellHolder.totalMonthTv = (TextView) convertView.findViewById(R.id.tv_total_month);
			convertView.setTag(cellHolder);
		} else {
            cellHolder = (CellHolder) convertView.getTag();
		}

        LoanContract loanContract = (LoanContract) itemList.get(position);
		// A null element skips all setText calls, so a recycled row would keep the texts of
		// whatever item it showed before.
		if (loanContract != null) {
            cellHolder.contractNoTv.setText("贷款编号 " + loanContract.contractCode);
            // If applyTime cannot be parsed, the date view shows a dash instead of the recycled
            // row's date.
            try {
                String date = DateUtil.formatStringFrom8String(loanContract.applyTime, "yyyy-MM-dd");
                cellHolder.dateTv.setText(date);
            } catch (ParseException e) {
                e.printStackTrace();
                cellHolder.dateTv.setText("——");
            }
            cellHolder.totalAmountTv.setText(StrUtils.formatPrice(loanContract.amount) + "元");
            // Defaults to the month unit when periodType matches none of the four codes; a null
            // periodType throws on equals. For example, periodNum 12 with "WEEK" shows 12 followed
            // by the week unit.
            String periodType = "月";
            if (loanContract.periodType.equals("DAY")) {
                periodType = "天";
            } else if (loanContract.periodType.equals("MONTH")) {
                periodType = "月";
            } else if (loanContract.periodType.equals("WEEK")) {
                periodType = "周";
            } else if (loanContract.periodType.equals("YEAR")) {
                periodType = "年";
            }
            cellHolder.totalMonthTv.setText(loanContract.periodNum + periodType);
        }
		return convertView;
	}

    public static class CellHolder implements Serializable {
        TextView contractNoTv;
        TextView dateTv;
        TextView totalAmountTv;
        TextView totalMonthTv;
    }
}
