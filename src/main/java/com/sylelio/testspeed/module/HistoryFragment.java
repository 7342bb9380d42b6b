/*
 * Shows saved speed-test history in a list, with back and clear-all actions. onActivityCreated
 * queries every HistoryTable row, builds the adapter, wires both buttons and attaches the adapter
 * to the list. setUserVisibleHint re-queries and reverses the rows each time the page is reported
 * visible, but only once the adapter exists. The first load keeps query order, while later
 * refreshes show it reversed.
 */
package com.sylelio.testspeed.module;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.model.HistoryTable;

import java.util.Collections;
import java.util.List;

/**
 * Description: 历史记录页面
 */

public class HistoryFragment extends Fragment {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.lv_main)
    ListView lvMain;
    private HistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is null until onActivityCreated, so visibility calls made before then do
        // nothing.
        if (isVisibleToUser && adapter != null) {
            List<HistoryTable> dataList = SQLite.select().from(HistoryTable.class).queryList();
            // The list is reversed in place. A query returning A, B, C is shown as C, B, A.
            Collections.reverse(dataList);
            adapter.refreshData(dataList);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<HistoryTable> dataList = SQLite.select().from(HistoryTable.class).queryList();
        adapter = new HistoryAdapter(getActivity(), dataList);
        // Back closes the whole hosting activity, not just this fragment.
        ivBack.setOnClickListener(view -> getActivity().finish());

        ivDelete.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(null);
            builder.setMessage("确定要清空历史记录吗?");
            // Confirming empties the shown list first, then deletes all HistoryTable rows, so both
            // the screen and the database end up empty.
            builder.setPositiveButton("确认", (dialog, id) -> {
                adapter.clear();
                adapter.notifyDataSetChanged();
                Delete.table(HistoryTable.class);
            });
            // A null listener leaves "取消" (cancel) to simply dismiss the dialog.
            builder.setNegativeButton("取消", null);
            builder.create().show();
        });
        lvMain.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
