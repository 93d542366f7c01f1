/*
 * Feeds a list of LauncherBean rows into an AdapterView. Each row is built from the
 * item_cxw_launcher layout, which is looked up by name through AppConfig.resourceId. Each row's
 * icon and two text views are found once and cached in an Item tag, so recycled rows skip those
 * lookups.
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
import com.example.cxwrysdk.model.LauncherBean;

import java.util.List;

public class LauncherAdapter extends BaseAdapter {

    private Context context;
    private List<LauncherBean> list;

    public LauncherAdapter(Context context, List<LauncherBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count follows the list reference passed to the constructor, so changes to that
        // list show on the next refresh.
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    /**
     * A passed-in row is reused as is. Only a null view leads to inflation, and the tag set there
     * is what the else branch casts back to Item.
     */
    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {

        Item item;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "item_cxw_launcher", "layout"), null);
            item = new Item();
            item.icon = view.findViewById(AppConfig.resourceId(context, "item_cxw_launcher_icon", "id"));
            item.title = view.findViewById(AppConfig.resourceId(context, "item_cxw_launcher_title", "id"));
            item.text = view.findViewById(AppConfig.resourceId(context, "item_cxw_launcher_text", "id"));
            view.setTag(item);
        } else {
            item = (Item) view.getTag();
        }
        LauncherBean bean = list.get(pos);
        // The resource icon is applied only when no icon URL is set. When a URL is present, this
        // method leaves the image view as it was.
        if (bean.getIconURL() == null) {
            item.icon.setImageResource(bean.getIconResID());
        }
        item.title.setText(bean.getTitle());
        item.text.setText(bean.getText());
        return view;
    }

    class Item {
        private ImageView icon;
        private TextView title;
        private TextView text;
    }

}
