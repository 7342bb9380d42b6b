/*
 * DBFlow table in AppDatabase holding one speed-test history row per record, with each column
 * named after its field.
 */
package com.sylelio.testspeed.model;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.sylelio.testspeed.config.AppDatabase;

@Table(database = AppDatabase.class)
public class HistoryTable extends BaseModel {

    /**
     * Plain primary key without autoincrement, so the caller must give each row a distinct id
     * before saving.
     */
    @PrimaryKey
    @Column(name = "id")
    public long id;

    @Column
    public String net_type;//有线还是无线
    @Column
    public String download;
    @Column
    public String time;
    @Column
    public String upload;
    @Column
    public String result;//"96.09"  如果是-- 代表没有测量到数据,需要Icon
    @Column
    public boolean is_pass;
    @Column
    public boolean isUpload;
    @Column()
    public String account;
    @Column()
    public String testResult;
    @Column()
    public String daikuan;
    @Column
    public boolean isCheck;
}
