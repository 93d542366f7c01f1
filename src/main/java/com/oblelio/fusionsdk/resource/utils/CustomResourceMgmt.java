/*
 * Inflates a layout found by its resource name in the context's own package; getInstance builds a
 * new instance on every call.
 */
package com.oblelio.fusionsdk.resource.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按名称取应用包中的资源
 */
public class CustomResourceMgmt {
    private final Context context;

    private CustomResourceMgmt(Context context) {
        this.context = context;
    }

    public static CustomResourceMgmt getInstance(Context context) {
        return new CustomResourceMgmt(context);
    }

    public View getLayout(String name) {
        // getIdentifier returns 0 for an unknown name, and inflating id 0 throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        return LayoutInflater.from(context).inflate(id, null);
    }
}
