/*
 * Shows the current Wi-Fi connection once, when the view is created. onViewCreated binds the
 * TextViews, reads the WifiInfo from the application WifiManager and writes the network name,
 * signal percentage, IP address, MAC address, BSSID, link speed and RSSI. wifiPercentage turns the
 * RSSI into a 0 to 100 value for the percentage view, and nothing refreshes the values later.
 */
package com.zenmebex.auto.network.refresher.Fragments;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenmebex.auto.network.refresher.R;

public class WifiFragment extends Fragment {
    private View rootView;

    Context mcontext;

    TextView tv_wifi_name_value;
    TextView tv_wifi_percentage_value;
    TextView tv_ip_address_value;
    TextView tv_mac_address_value;
    TextView tv_bssid_value;
    TextView tv_link_speed_value;
    TextView tv_wifi_rssi_value;
    public WifiFragment() {
    }

    public static WifiFragment newInstance() {
        WifiFragment fragment = new WifiFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void Update(Bundle args) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_wifi, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_wifi_name_value = view.findViewById(R.id.tv_wifi_name_value);
        tv_wifi_percentage_value = view.findViewById(R.id.tv_wifi_percentage_value);
        tv_ip_address_value = view.findViewById(R.id.tv_ip_address_value);
        tv_mac_address_value = view.findViewById(R.id.tv_mac_address_value);
        tv_bssid_value = view.findViewById(R.id.tv_bssid_value);
        tv_link_speed_value = view.findViewById(R.id.tv_link_speed_value);
        tv_wifi_rssi_value = view.findViewById(R.id.tv_wifi_rssi_value);

        Update(getArguments());
        mcontext = getContext();

        // WIFI_SERVICE is taken from the application context so the manager does not hold on to
        // the hosting activity.
        WifiManager myWifiManager = (WifiManager)getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo;
        wifiInfo = myWifiManager.getConnectionInfo();
        // When there is no connection info, every view keeps its layout text.
        if(wifiInfo==null)
            return;

        int rssi = wifiInfo.getRssi();
        int percentage = wifiPercentage(rssi);
        tv_wifi_percentage_value.setText(percentage+"%");

        // The SSID comes back wrapped in double quotes, e.g. "\"HomeNet\"", and is shown as is.
        String wifiName = wifiInfo.getSSID();
        String ipAddress = Formatter.formatIpAddress(myWifiManager.getConnectionInfo().getIpAddress());

        tv_ip_address_value.setText(ipAddress);
        tv_wifi_name_value.setText(wifiName);
        // From Android 6 the platform reports a fixed placeholder here instead of the real
        // hardware address.
        tv_mac_address_value.setText(wifiInfo.getMacAddress());
        tv_bssid_value.setText(wifiInfo.getBSSID());
        tv_link_speed_value.setText(wifiInfo.getLinkSpeed()+" Mbps");
        tv_wifi_rssi_value.setText(wifiInfo.getRssi()+" dB");
    }

    @Override

    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
        }
    }
    /**
     * Maps RSSI linearly from -100 (0%) to -50 (100%) and clamps outside that range, e.g. -70
     * gives 2 * (-70 + 100) = 60.
     */
    public Integer wifiPercentage(int signalStrength){
        int signalLevel;

        /* convert signal strength to a level percentage; non-negative values count as no signal */
        if (signalStrength>=0) {
            signalLevel=0;
        } else if (signalStrength<=-100) {
            signalLevel=0;
        } else if(signalStrength>=-50) {
            signalLevel=100;
        } else {
            signalLevel = 2 * (signalStrength + 100);
        }

        return signalLevel;
    }
}
