/*
 * Shows stored diagnostic log text in a text box and lets the user copy it to the system
 * clipboard. onCreateView inflates the layout and binds etNormal and btnCommit. onActivityCreated
 * then attaches the commit click handler, which trims the text and passes it to copy unless it is
 * blank. setUserVisibleHint refills the box from the "commit_log" preference on every call, but
 * only once the views are bound. testPost posts a fixed form body to a fixed endpoint and writes
 * the response or the error message into the box.
 */
package com.sylelio.testspeed.module;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Description: 诊断日志
 */

public class FeedbackFragment extends Fragment {
    @BindView(R.id.et_normal)
    EditText etNormal;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached here rather than in onCreateView, and by this point bind has
        // already set btnCommit and etNormal.
        btnCommit.setOnClickListener(view -> {
            // Whitespace-only text such as "  \n" trims to length 0, so nothing is copied and no
            // toast appears.
            if (etNormal.getText().toString().trim().length() == 0) return;
            //不提交，复制到剪切板
            copy(etNormal.getText().toString().trim());
        });
    }

    /**
     * The body is sent as a raw string. On error a toast shows the failure message and the same
     * message replaces the box's text. On success a toast confirms and the response body replaces
     * the text.
     */
    private void testPost() {
        String json = "info=cmFuZG9tMT01NDMzNSZyYW5kb20yPTE4NDQ0JmNsb2dvcmRlcj0vQ1RKQ0ZxaDJ2TEdQOWF3QVNobytqQXZXQ2dUYVBla0xQcGN3RXU5UTl5UGJoV1lhd0JuUkdmUWVmWk5BaDlTT2xGTm9POUpyK2IxYTAyK1pYNkY1blRaZTFDallwU0p6cERkMGdQSU1BalM4Q0t6OEJrQ3BGcFhkSFVxdDRsbktnTzdhTXlmZDQzcmJZcUhacS85WWNzdzYzbGpLTU5yK2R4WExlT2d1TGNqdXV6dWZaa2ppQ3JGOHdndGZFcU4wemU4bms1OVc0bGsvRmIwdit3bk5naUQ5Y1J2eHExbnBjU3JKbUNMbnlhSW14TVAvd1JzeGxEMDhDQjIxUFA3eURtTUEwWTlGeS9Vd2ZLaVcvdmZUaFlNVGFNamY2dldVSjhjVDNOaERLMUxSSGxnTXJoU25uam1CSU1KTXRiS2FOS3RZaDlJaThUZXFaQmJXVjR0akpPT0lEZFFYenFEa2ZDcDlYYTVaaUs4UHIwN1R0WmJEWFE2aGFTV2VUblZRektqanVlTVNuYUxrMS9HVUhRZHpTMzFoekhkK3AwRFFGdlY0dG9FZTFMeWpiMnVlREZ2RG1Cb08vb3BjNFprQlN3QTgrOVQvZWkxR01CVWJpWU1IbDN3WmYrOUZWY0dPRlkzT1Y1bkdkYVI0YXJoNFNtVVJsOU9RTnpGUnNzd2QycmRXL2VoMWpYMkE4blVpQXdmWmIwV0NXKzhTZWx2ZkdGVHpYK2FldTFlVU1NUG9xUFRWVFlwanhsVFBSQmtCMEg5Tm16eUx3K1pBOFdDOXFSSXUwa0FFeldWSVU3ag==&channel=600-15001";
        OkHttpUtils.postString()
                .url("http://203.0.113.10:8093/CompletionReceipt/MaintReport.action")
                .content(json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getActivity(), "失败\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        etNormal.setText(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
                        etNormal.setText(response);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * TextUtils.isEmpty returns true for both null and "", so either case returns before the
     * clipboard is touched.
     */
    public void copy(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // ClipboardManager with ClipData exists from API 11. Older devices only get a toast asking
        // the user to long-press the text and copy it the system way.
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                // "a" is only the clip's label. The copied text is content. Any exception is
                // printed and swallowed, and in that case the success toast is skipped.
                cmb.setPrimaryClip(ClipData.newPlainText("a", content));
                Toast.makeText(getActivity(), "已复制到剪切板", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "复制失败，请长安文字用系统的方式复制", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before onCreateView has run, while etNormal is still null. In that
        // case the refill is skipped.
        if (etNormal == null) return;
        etNormal.setText("");
        // If "commit_log" was never stored, the default "" leaves the box empty after the clear
        // above.
        String log = SPUtil.getString("commit_log", "");
        etNormal.append(log);
    }
}
