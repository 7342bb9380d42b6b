/*
 * Extends ArrayAdapter with whole-list replacement, appending for paging, and helpers that launch
 * activities from the stored context. refreshData clears then refills, while addMore only appends;
 * both end with notifyDataSetChanged so the attached list redraws once per batch. Paging state
 * lives in public fields that callers read and update; nothing in this class changes them.
 */
package com.sylelio.testspeed.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ListViewAdapter 基类
 * <p/>
 * <p/>
 * Adapter是android封装好的适配器,并且是一个接口,我们日常开发一般都是使用它的实现类
 * <p/>
 * Adapter的主要作用:
 * 1.适配AdapterView的相关参数
 * 2.提供创建每一个Item子View UI和入口
 */
public class BaseArrayAdapter<T> extends ArrayAdapter<T> {

    protected LayoutInflater mInflater; //布局设置器。
    protected Context mContext;
    public int mPageIndex;
    public int mTotalPage;
    public boolean mIsLoading;// 控制加载更多的参数


    /**
     * Set only by the Class constructor; after the other two constructors it stays null, so
     * getTClass returns null.
     */
    private Class<T> tClass;


    /**
     * 一般用在样式不需要任何修改,原样显示子项
     *
     * @param context
     * @param objects
     */
    public BaseArrayAdapter(Context context, List<T> objects) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * 空列表
     *
     * @param context
     */
    public BaseArrayAdapter(Context context, Class<T> cls) {
        super(context, 0);
        this.tClass = cls;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public BaseArrayAdapter(Context context, int itemViewResId, List<T> objects) {
        super(context, itemViewResId, objects);
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * 刷新数据,下拉刷新
     *
     * @param datas
     */
    public void refreshData(List<T> datas) {
        // Clearing happens before the null check, so passing null empties the list.
        clear();
        if (datas != null) {
            // Before API 11 ArrayAdapter has no addAll, so items are added one at a time; the
            // resulting list is the same.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                for (T data : datas) {
                    add(data);
                }
            } else {
                addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 在尾部添加 更多数据
     *
     * @param datas
     */
    public void addMore(List<T> datas) {
        // A null list adds nothing but still triggers a redraw.
        if (datas != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                for (T data : datas) {
                    add(data);
                }
            } else {
                addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * @return 泛型T 的精确类型
     */
    public Class<T> getTClass() {
        return tClass;
    }

    /*######################## 辅助方法 #######################*/


    /**
     * 界面跳转
     * @param cls
     */
    protected void startNewActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        mContext.startActivity(intent);
    }

    /**
     * mContext must be an Activity or the cast throws ClassCastException; the request code is
     * always 0.
     */
    protected void startNewActivityForResult(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        ((Activity) mContext).startActivityForResult(intent, 0);
    }

}
