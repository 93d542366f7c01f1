/*
 * Feeds a list widget from a list of coupons. Each row is the platform's one-line text layout
 * showing the coupon title. The list is held by reference, so the count and rows follow its
 * current contents.
 */
package com.example.cxwrysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cxwrysdk.model.CouponBean;

import java.util.List;

/**
 * Rows of the coupon popup: one coupon title per row.
 */
public class CouponAdapter extends BaseAdapter {
    private List<CouponBean> list;
    private Context context;

    public CouponAdapter(Context context, List<CouponBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to reuse. The cast to TextView holds because
        // the root of simple_list_item_1 is a TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getCoupon_title());
        return convertView;
    }
}
