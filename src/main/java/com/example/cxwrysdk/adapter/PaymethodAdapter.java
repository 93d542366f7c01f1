/*
 * Lists payment methods in an AdapterView, one row per PayData, by inflating the cxw_payitem
 * layout by name through AppConfig.resourceId. Each row shows the method name and a background
 * image chosen from the method's paychar code. The views found on first inflation are cached in an
 * Item tag and reused for recycled rows.
 */
package com.example.cxwrysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.model.PayData;

import java.util.List;

public class PaymethodAdapter extends BaseAdapter {
    private List<PayData> list;
    private Context context;

    public PaymethodAdapter(Context mContext, List<PayData> list) {
        super();
        this.list = list;
        this.context = mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // two child views are cached on the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "cxw_payitem", "layout"), null);
            item = new Item();
            item.cxwpayimge = convertView.findViewById(AppConfig.resourceId(context, "cxwpayimage", "id"));
            item.cxwpayname = convertView.findViewById(AppConfig.resourceId(context, "cxwpayname", "id"));
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        PayData data = list.get(position);
        // Appending an empty string turns the name into a String, so a null name shows as the text
        // null.
        item.cxwpayname.setText(data.getPayname() + "");
        // Codes map to drawables in pairs: alipaywap and alipayh5 both give cxw_alipay, and wechat
        // and wechath5 both give cxw_wechat. getPaychar() must return non-null, since equals is
        // called on its result.
        if (data.getPaychar().equals("alipaywap")) {
            item.cxwpayimge.setBackgroundResource(AppConfig.resourceId(context, "cxw_alipay", "drawable"));
        } else if (data.getPaychar().equals("wechat")) {
            item.cxwpayimge.setBackgroundResource(AppConfig.resourceId(context, "cxw_wechat", "drawable"));
        } else if (data.getPaychar().equals("deposit")) {
            item.cxwpayimge.setBackgroundResource(AppConfig.resourceId(context, "cxw_deposit", "drawable"));
        } else if (data.getPaychar().equals("credit")) {
            item.cxwpayimge.setBackgroundResource(AppConfig.resourceId(context, "cxw_credit", "drawable"));
        } else if (data.getPaychar().equals("alipayh5")) {
            item.cxwpayimge.setBackgroundResource(AppConfig.resourceId(context, "cxw_alipay", "drawable"));
        } else if (data.getPaychar().equals("wechath5")) {
            item.cxwpayimge.setBackgroundResource(AppConfig.resourceId(context, "cxw_wechat", "drawable"));
        } else {
            item.cxwpayimge.setBackgroundResource(AppConfig.resourceId(context, "cxw_platform", "drawable"));
        }
        return convertView;
    }

    class Item {
        private ImageView cxwpayimge;
        private TextView cxwpayname;
    }

}
