package com.sylelio.testspeed.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.module.BaseActivity;
import com.sylelio.testspeed.utils.UnitTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Bluetooth devices around (paired ones first). The one picked is kept under
 * "deviceaddress" and the screen returns RESULT_OK to its caller (request 500), which connects it.
 */
public class DeviceScanActivity extends BaseActivity {

    private BluetoothAdapter bluetoothAdapter;
    private TextView tvTitle;
    private Button btnScan;
    private ArrayAdapter<String> adapter;
    private final List<String> addresses = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                addDevice(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                tvTitle.setText(getString(R.string.scan_finished));
                btnScan.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnScan = (Button) findViewById(R.id.btn_scan);
        ListView lvDevices = (ListView) findViewById(R.id.lv_devices);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lvDevices.setAdapter(adapter);
        lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(addresses.get(position));
            }
        });
        btnScan.setOnClickListener(v -> scan());

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(receiver, filter);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            tvTitle.setText(getString(R.string.bluetooth_unsupported));
            btnScan.setEnabled(false);
            return;
        }
        scan();
    }

    private void scan() {
        try {
            if (!bluetoothAdapter.isEnabled()) {
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                return;
            }
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                addDevice(device);
            }
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            bluetoothAdapter.startDiscovery();
            tvTitle.setText(getString(R.string.ee_device_scanning));
            btnScan.setEnabled(false);
        } catch (SecurityException e) {
            toast(e.getMessage());
        }
    }

    private void addDevice(BluetoothDevice device) {
        if (device == null || addresses.contains(device.getAddress())) {
            return;
        }
        String name;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        addresses.add(device.getAddress());
        adapter.add((name == null ? "" : name) + "\n" + device.getAddress());
    }

    private void pick(String address) {
        try {
            bluetoothAdapter.cancelDiscovery();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        UnitTool.saveConfig(this, "deviceaddress", address);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
