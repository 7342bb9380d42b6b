/*
 * Shows the configured download and upload URLs in an editable text box and copies its contents to
 * the clipboard when the button is pressed. ButterKnife fills the two view fields in onCreateView,
 * and onActivityCreated, which runs after it, fills the text and attaches the click handler.
 */
package com.sylelio.testspeed.module;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.config.AppConfigInterface;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.etContent)
    EditText wvMain;
    @BindView(R.id.btnSure)
    Button btnSure;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppConfigInterface appConfig = App.getConfig();
        try {
            String[] downloadUrls = appConfig.downloadUrls();
            String downloadUrl = "";
            String uploadUrl = "";
            // Joins the URLs one per line with a trailing newline; for example, {"a", "b"} gives
            // "a\nb\n", and an empty array leaves only the heading.
            for (String strUrl : downloadUrls) {
                downloadUrl = downloadUrl + strUrl + "\n";
            }
            wvMain.append("下载地址\n");
            wvMain.append(downloadUrl);
            String[] uploadUrls = appConfig.uploadUrls();
            for (String strUrl : uploadUrls) {
                uploadUrl = uploadUrl + strUrl + "\n";
            }
            wvMain.append("上传地址\n");
            wvMain.append(uploadUrl);
            btnSure.setOnClickListener(v -> {
                // The text is editable, so the user may have cleared it; an empty box only shows a
                // toast and copies nothing.
                if (TextUtils.isEmpty(wvMain.getText().toString())) {
                    toast("请输入内容");
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) getActivity().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setText(wvMain.getText().toString());
                }
                toast("复制成功");
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
