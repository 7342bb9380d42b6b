/*
 * Renders HistoryTable records as list rows and lets the user re-upload a record's result. getView
 * reuses a row view and its ViewHolder through the view tag, shows the total-count header only on
 * the first row, and fills the row from the record. It also installs a refresh-icon click handler.
 * That handler parses the stored testResult JSON into a CallResult and sends it through
 * HuiChuanHelper.postData. On success it saves isCheck and isUpload with item.update() and calls
 * notifyDataSetChanged, which reruns getView and swaps the icon.
 */
package com.sylelio.testspeed.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sylelio.testspeed.utils.CommonUtil;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.common.BaseArrayAdapter;
import com.sylelio.testspeed.common.CallResult;
import com.sylelio.testspeed.helper.HuiChuanHelper;
import com.sylelio.testspeed.model.HistoryTable;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;

import java.util.List;

/**
 * Description: 历史记录列表
 */

public class HistoryAdapter extends BaseArrayAdapter<HistoryTable> {
    public HistoryAdapter(Context context, List<HistoryTable> dataList) {
        super(context, dataList);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so the view lookups are not
        // repeated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.history_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final HistoryTable item = getItem(position);
        // Only row 0 shows the header. With 12 records it reads "累计测速12次", i.e. 12 tests in total.
        if (position == 0) {
            holder.llTitle.setVisibility(View.VISIBLE);
            holder.tvCount.setText(String.format("累计测速%d次", getCount()));
        } else {
            // Hiding is required because a recycled view may have been row 0 and would otherwise
            // keep its header visible.
            holder.llTitle.setVisibility(View.GONE);
        }
        if (item != null) {
            // refresh2 marks a checked record. The icon is chosen from isCheck on every bind, so
            // it updates after notifyDataSetChanged.
            holder.ivRefresh.setImageResource(item.isCheck ? R.drawable.refresh2 : R.drawable.refresh);
            // A new listener is set on every bind. This replaces the one a recycled row held for
            // its previous record and captures this position's item.
            holder.ivRefresh.setOnClickListener(v -> {
                // An already uploaded record makes no network call: it is only marked checked,
                // saved and redrawn.
                if (item.isUpload) {
                    item.isCheck = true;
                    item.update();
                    notifyDataSetChanged();
                    CommonUtil.toast(mContext, "已经上传成功");
                    return;
                }
                CallResult callResult = JsonUtil.stringToObj(item.testResult, CallResult.class);
                // When stringToObj returns null, no upload is attempted and the branch below
                // decides by net_type.
                if (callResult != null) {
                    HuiChuanHelper.postData(callResult, success -> {
                        // Both flags take the upload outcome, but update() runs only on success.
                        // After a failure the flags are false in memory while the stored row keeps
                        // its previous values.
                        item.isCheck = success;
                        item.isUpload = success;
                        if (success) {
                            item.update();
                            notifyDataSetChanged();
                            CommonUtil.toast(mContext, "上传成功");
                        } else {
                            CommonUtil.toast(mContext, "上传失败");
                        }
                    });
                } else {

                    //上传信息不全
                    if (item.net_type.equals("网关")) {
                        // A "网关" (gateway) record with no parsable result is marked uploaded and
                        // saved without sending anything. Any other type only gets the
                        // "information incomplete" toast.
                        item.isCheck = true;
                        item.isUpload = true;
                        item.update();
                        notifyDataSetChanged();
                        CommonUtil.toast(mContext, "已经上传成功");
                    } else {
                        CommonUtil.toast(mContext, "信息不全无法上传");
                    }

                }

            });
            holder.tvName.setText(item.net_type);
            holder.tvDownload.setText(item.download);
            holder.tvUpload.setText(item.upload);
            // A null or empty account, like a missing bandwidth below, shows "--" in place of the
            // value.
            if (!TextUtils.isEmpty(item.account)) {
                holder.tvAccount.setText("账号:" + item.account);
            } else {
                holder.tvAccount.setText("账号: -- ");
            }
            if (!TextUtils.isEmpty(item.daikuan)) {
                holder.tvdaikuan.setText("带宽:" + item.daikuan);
            } else {
                holder.tvdaikuan.setText("带宽: -- ");
            }



            // Calling equals on the constant tolerates a null result. The status icon is shown
            // only for "合格" (qualified).
            if ("合格".equals(item.result)) {
                holder.ivStatus.setVisibility(View.VISIBLE);
            } else {
                holder.ivStatus.setVisibility(View.GONE);
            }
            holder.tvStatus.setText(item.result);
            holder.tvTime.setText( "时间:"+item.time);

        }
        return convertView;
    }


    /**
     * viewholder优化
     */
    static class ViewHolder {
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.ll_title)
        LinearLayout llTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_status)
        ImageView ivStatus;
        @BindView(R.id.iv_refresh)
        ImageView ivRefresh;
        @BindView(R.id.tv_info)
        TextView tvInfo;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_download)
        TextView tvDownload;
        @BindView(R.id.tv_upload)
        TextView tvUpload;
        @BindView(R.id.tv_account)
        TextView tvAccount;
        @BindView(R.id.tv_daikuan)
        TextView tvdaikuan;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.rl_value)
        RelativeLayout rlValue;
        @BindView(R.id.ll_main)
        LinearLayout llMain;

        /**
         * Assigns the row's views through the generated binder. The returned Unbinder is not kept.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
