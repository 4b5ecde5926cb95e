/*
 * Renders key/value rows from a list of maps, with a trailing arrow icon shown only for rows whose
 * "showNext" entry equals "1". Rows are recycled through a tagged CellHolder, so the key text, the
 * value text and the icon visibility are all set again on every bind.
 */
package com.branomex.finance.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branomex.finance.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInfoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Raw Map elements; getView casts each one to HashMap<String, String> without a check.
     */
    private List<Map> itemList;

    public PersonalInfoAdapter(Context context, ArrayList<Map> itemList) {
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
        if (convertView == null) {
        cellHolder = new CellHolder();
            convertView = mInflater.inflate(R.layout.item_personal_info, null);
            cellHolder.infoKeyTv = (TextView) convertView.findViewById(R.id.personal_info_key_tv);
            cellHolder.infoValueTv = (TextView) convertView.findViewById(R.id.personal_info_value_tv);
            cellHolder.nextIv = (ImageView) convertView.findViewById(R.id.personal_info_next_iv);
            convertView.setTag(cellHolder);
        } else {
        cellHolder = (CellHolder) convertView.getTag();
        }

        // Each map is expected to carry the "key", "value" and "showNext" entries as strings.
        HashMap<String, String> item = (HashMap<String, String>) itemList.get(position);

        cellHolder.infoKeyTv.setText(item.get("key"));
        cellHolder.infoValueTv.setText(item.get("value"));
        // A missing "showNext" entry gives null and throws on equals. Both branches set visibility
        // because a recycled row keeps the icon state of its previous item.
        if (item.get("showNext").equals("1")) {
            cellHolder.nextIv.setVisibility(View.VISIBLE);
        } else {
            cellHolder.nextIv.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class CellHolder implements Serializable {
        TextView infoKeyTv;
        TextView infoValueTv;
        ImageView nextIv;
    }
}
