/*
 * Shows the details of the device's second active SIM. onViewCreated binds the value TextViews,
 * and DisplayMobileNetworks then gathers one SimData per SIM into array_network_operators. It
 * copies entry 1 into a Sim2Data in array_sim_2, and Sim2DetailsView writes that entry to the
 * views. On API 22 and later with READ_PHONE_STATE granted, one entry is built per active
 * subscription; otherwise a single entry is read from the default TelephonyManager, so that path
 * never reaches the display. The values are read once per view creation, and the views must be
 * bound first because Sim2DetailsView writes to them directly.
 */
package com.zenmebex.auto.network.refresher.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenmebex.auto.network.refresher.R;
import com.zenmebex.auto.network.refresher.Utils.Sim2Data;
import com.zenmebex.auto.network.refresher.Utils.SimData;

import java.util.ArrayList;
import java.util.List;

public class Sim2Fragment extends Fragment {
    /**
     * Holds the inflated layout; if inflation throws it stays null, onCreateView returns null and
     * the fragment gets no view.
     */
    private View rootView;

    /**
     * The value views for the second SIM, bound in onViewCreated and given text only by
     * Sim2DetailsView.
     */
    TextView tv_signal_strength_value;
    TextView tv_imei_number_value;
    TextView tv_serial_number_value;
    TextView tv_operator_value;
    TextView tv_operator_code_value;
    TextView tv_network_type_value;
    TextView tv_country_iso_value;
    TextView tv_data_roaming_value;

    /**
     * After a rebuild this holds exactly one Sim2Data, the copy of entry 1 of
     * array_network_operators, so Sim2DetailsView reads index 0.
     */
    ArrayList<Sim2Data> array_sim_2 = new ArrayList<>();
    /**
     * The most recently built second-SIM record; the same object is also stored in array_sim_2.
     */
    Sim2Data sim_2_data;

    /**
     * One SimData per SIM read, in subscription order, so index 1 is the second SIM; it is rebuilt
     * from empty on every DisplayMobileNetworks call.
     */
    ArrayList<SimData> array_network_operators = new ArrayList<>();
    SimData network_operators_data;

    public Sim2Fragment() {
    }

    /**
     * Attaches an empty argument Bundle, so getArguments() gives a non-null Bundle in the
     * lifecycle methods.
     */
    public static Sim2Fragment newInstance() {
        Sim2Fragment fragment = new Sim2Fragment();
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
        // Inflation errors are printed and swallowed, and a null view means Android will not call
        // onViewCreated.
        try {
            rootView = inflater.inflate(R.layout.fragment_sim2, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_signal_strength_value = view.findViewById(R.id.tv_signal_strength_value);
        tv_imei_number_value = view.findViewById(R.id.tv_imei_number_value);
        tv_serial_number_value = view.findViewById(R.id.tv_serial_number_value);
        tv_operator_value = view.findViewById(R.id.tv_operator_value);
        tv_operator_code_value = view.findViewById(R.id.tv_operator_code_value);
        tv_network_type_value = view.findViewById(R.id.tv_network_type_value);
        tv_country_iso_value = view.findViewById(R.id.tv_country_iso_value);
        tv_data_roaming_value = view.findViewById(R.id.tv_data_roaming_value);

        // The SIM details are read here rather than in onResume, after every TextView is bound, so
        // they are a snapshot taken when the view is created.
        Update(getArguments());

        DisplayMobileNetworks();
    }

    @Override

    public void onResume() {
        // An exception from super.onResume() is caught and dropped here, so resuming continues
        // without it.
        try {
            super.onResume();
        } catch (Exception e) {
        }
    }

    private void DisplayMobileNetworks() {
        array_network_operators.clear();

        try {
            // Both conditions are needed for the per-subscription path: SubscriptionManager exists
            // from API 22 and its subscription list needs READ_PHONE_STATE. Failing either, the
            // else branch reads only the default SIM, and any exception there ends in the outer
            // catch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                List<SubscriptionInfo> subscriptionInfoList = SubscriptionManager.from(getContext()).getActiveSubscriptionInfoList();
                // Roaming state carries over to the next SIM when its value is neither 0 nor 1
                String data_roaming_string = "OFF";
                // The cell list holds each slot's cells in slot order, and only a SIM's serving
                // cell is registered, so the registered cells are the SIMs' cells in their order.
                // They are read once for all SIMs.
                List<CellInfo> cellInfos = new ArrayList<>();
                // A null result leaves cellInfos empty, so no SIM gets a signal strength; a
                // non-null result is filtered once and then indexed by the loop below.
                List<CellInfo> allCellInfos = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).getAllCellInfo();
                if (allCellInfos != null) {
                    for (CellInfo cellInfo : allCellInfos) {
                        if (cellInfo.isRegistered()) cellInfos.add(cellInfo);
                    }
                }
                // Loop through the subscription list i.e. SIM list.
                for (int i = 0; i < subscriptionInfoList.size(); i++) {
                    // Read the details of this SIM card.
                    String sim_operator_name = subscriptionInfoList.get(i).getCarrierName().toString().trim();
                    String sim_country_iso = subscriptionInfoList.get(i).getCountryIso().toString().trim();
                    String sim_serial_no = subscriptionInfoList.get(i).getIccId().toString().trim();
                    // MCC and MNC joined as text, e.g. 404 and 05 give "40405". Before API 29 they
                    // are ints, so a two-digit MNC gets its leading zero back.
                    String sim_network_operator_code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            ? subscriptionInfoList.get(i).getMccString() + subscriptionInfoList.get(i).getMncString()
                            : "" + subscriptionInfoList.get(i).getMcc() + (subscriptionInfoList.get(i).getMnc() < 10 ? "0" : "") + subscriptionInfoList.get(i).getMnc();
                    // The subscription's roaming setting, 0 for disabled and 1 for enabled, which
                    // is mapped to OFF or ON below.
                    int data_roaming_int = subscriptionInfoList.get(i).getDataRoaming();

                    if (subscriptionInfoList.get(i).getNumber() != null && subscriptionInfoList.get(i).getNumber().trim().length() > 0) {
                        subscriptionInfoList.get(i).getNumber().toString().trim();
                    }

                    if (data_roaming_int == 0) {
                        data_roaming_string = "OFF";
                    } else if (data_roaming_int == 1) {
                        data_roaming_string = "ON";
                    }

                    // This manager targets the default subscription; it is narrowed per SIM only
                    // for the network type.
                    TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    // Both slot IMEIs are read for every SIM, so each entry holds both. The second
                    // SIM later shows sim_imei_2. A slot without one gives null, and from Android 10
                    // ordinary apps are refused; both leave the IMEI empty.
                    String sim_imei_1 = "";
                    String sim_imei_2 = "";
                    try {
                        sim_imei_1 = tm.getDeviceId(0) == null ? "" : tm.getDeviceId(0).trim();
                        sim_imei_2 = tm.getDeviceId(1) == null ? "" : tm.getDeviceId(1).trim();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    // From API 24 the network type is read for this subscription; before that every
                    // SIM gets the default SIM's value.
                    String sim_network_type = getNetworkClass(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? tm.createForSubscriptionId(subscriptionInfoList.get(i).getSubscriptionId()) : tm);


                    // Stays empty unless the registered cell at this index is one of the three
                    // handled types.
                    String sim_signal_strength = "";

                    // The registered cell at the subscription's loop index is this SIM's. Only a
                    // WCDMA, GSM or LTE cell yields a dBm value; otherwise the strength stays empty.
                    if (cellInfos.size() > i) {
                        if (cellInfos.get(i) instanceof CellInfoWcdma) {
                            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfos.get(i);
                            CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
                            // getDbm gives a negative dBm, e.g. -85 is stored as the text "-85";
                            // an unavailable reading is Integer.MAX_VALUE and comes out as
                            // "2147483647".
                            sim_signal_strength = String.valueOf(cellSignalStrengthWcdma.getDbm());
                        } else if (cellInfos.get(i) instanceof CellInfoGsm) {
                            CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfos.get(i);
                            CellSignalStrengthGsm cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
                            sim_signal_strength = String.valueOf(cellSignalStrengthGsm.getDbm());
                        } else if (cellInfos.get(i) instanceof CellInfoLte) {
                            CellInfoLte cellInfoLte = (CellInfoLte) cellInfos.get(i);
                            CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
                            sim_signal_strength = String.valueOf(cellSignalStrengthLte.getDbm());
                        }
                    }

                    // Each SIM gets its own SimData; the field keeps only the latest, while the
                    // list keeps all of them in order.
                    network_operators_data = new SimData();
                    network_operators_data.sim_operator_name = sim_operator_name;
                    network_operators_data.sim_country_iso = sim_country_iso;
                    network_operators_data.sim_serial_no = sim_serial_no;
                    network_operators_data.sim_network_operator_code = sim_network_operator_code;
                    network_operators_data.sim_network_type = sim_network_type;

                    network_operators_data.data_roaming = data_roaming_string;
                    network_operators_data.sim_imei_1 = sim_imei_1;
                    network_operators_data.sim_imei_2 = sim_imei_2;

                    network_operators_data.sim_signal_strength = sim_signal_strength;

                    array_network_operators.add(network_operators_data);

                }
            } else {
                // Fallback for API below 22 or without READ_PHONE_STATE: only the default SIM is
                // read, so the list ends with one entry and the second-SIM check below is false.
                TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                String sim_operator_name = tm.getSimOperatorName().toString().trim();
                String sim_country_iso = tm.getSimCountryIso().toString().trim();
                String sim_serial_no = tm.getSimSerialNumber().toString().trim();
                // Unlike the subscription path, this is the MCC+MNC of the network the device is
                // registered on, read as a single string, so while roaming it can differ from the
                // SIM's own code.
                String sim_network_operator_code = tm.getNetworkOperator().toString().trim();


                int data_roaming_int = 0;
                // getInt without a default throws SettingNotFoundException if the key is absent;
                // the outer catch then ends the method before anything is shown.
                data_roaming_int = Settings.Secure.getInt(getContext().getContentResolver(), "data_roaming");

                String sim_imei_1 = "";
                try {
                    // Only the default slot's IMEI is read on this path, and sim_imei_2 is stored
                    // as empty below.
                    sim_imei_1 = tm.getDeviceId() == null ? "" : tm.getDeviceId().trim();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                String sim_network_type = getNetworkClass(tm);

                String sim_signal_strength = "";

                List<CellInfo> cellInfos = tm.getAllCellInfo();  //All observed cell info
                // Only the first reported cell is looked at, and only when it is the registered
                // one; any other case leaves the strength empty.
                if (cellInfos != null && cellInfos.size() > 0 && cellInfos.get(0).isRegistered()) {
                    if (cellInfos.get(0) instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) tm.getAllCellInfo().get(0);
                        CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
                        sim_signal_strength = String.valueOf(cellSignalStrengthWcdma.getDbm());
                    } else if (cellInfos.get(0) instanceof CellInfoGsm) {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm) tm.getAllCellInfo().get(0);
                        CellSignalStrengthGsm cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
                        sim_signal_strength = String.valueOf(cellSignalStrengthGsm.getDbm());
                    } else if (cellInfos.get(0) instanceof CellInfoLte) {
                        CellInfoLte cellInfoLte = (CellInfoLte) tm.getAllCellInfo().get(0);
                        CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
                        sim_signal_strength = String.valueOf(cellSignalStrengthLte.getDbm());
                    }
                }

                if (tm.getLine1Number() != null && tm.getLine1Number().trim().length() > 0) {
                    tm.getLine1Number();
                }

                // With no earlier SIM to inherit from, any roaming value other than 0 or 1 shows
                // as OFF here.
                String data_roaming_string = "OFF";
                if (data_roaming_int == 0) {
                    data_roaming_string = "OFF";
                } else if (data_roaming_int == 1) {
                    data_roaming_string = "ON";
                }


                network_operators_data = new SimData();
                network_operators_data.sim_operator_name = sim_operator_name;
                network_operators_data.sim_country_iso = sim_country_iso;
                network_operators_data.sim_serial_no = sim_serial_no;
                network_operators_data.sim_network_operator_code = sim_network_operator_code;
                network_operators_data.sim_network_type = sim_network_type;

                network_operators_data.data_roaming = data_roaming_string;
                network_operators_data.sim_imei_1 = sim_imei_1;
                network_operators_data.sim_imei_2 = "";

                network_operators_data.sim_signal_strength = sim_signal_strength;

                array_network_operators.add(network_operators_data);
            }


            // The second SIM is at index 1
            if (array_network_operators.size() > 1) {

                // Emptied first so that array_sim_2 holds just this entry and a repeat call does
                // not add a second one.
                array_sim_2.clear();

                sim_2_data = new Sim2Data();
                sim_2_data.sim_operator_name = array_network_operators.get(1).sim_operator_name;
                sim_2_data.sim_country_iso = array_network_operators.get(1).sim_country_iso;
                sim_2_data.sim_serial_no = array_network_operators.get(1).sim_serial_no;
                sim_2_data.sim_network_operator_code = array_network_operators.get(1).sim_network_operator_code;
                sim_2_data.sim_network_type = array_network_operators.get(1).sim_network_type;

                sim_2_data.data_roaming = array_network_operators.get(1).data_roaming;
                sim_2_data.sim_imei = array_network_operators.get(1).sim_imei_2;
                sim_2_data.sim_signal_strength =  array_network_operators.get(1).sim_signal_strength.trim();

                array_sim_2.add(sim_2_data);

                // Runs only when at least two SIMs were read; with one SIM the views keep the text
                // from the layout.
                Sim2DetailsView();
            }
        } catch (Exception e) {
            // Any exception while reading or copying is printed, and the views keep whatever text
            // they had when it was thrown.
            e.printStackTrace();
        }
    }

    /**
     * Maps the given TelephonyManager's network type to a generation label. Anything not listed,
     * including UNKNOWN and newer types, stays "Unknown".
     */
    public String getNetworkClass(TelephonyManager tm) {
        String networkTypeString = "Unknown";
        // For a manager from createForSubscriptionId this is that SIM's type, e.g.
        // NETWORK_TYPE_HSPAP gives "3G" and NETWORK_TYPE_LTE gives "4G".
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkTypeString = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkTypeString = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkTypeString = "2G";
                break;

            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkTypeString = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkTypeString = "2G";
                break;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkTypeString = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkTypeString = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkTypeString = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkTypeString = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkTypeString = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkTypeString = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkTypeString = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkTypeString = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkTypeString = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkTypeString = "4G";
                break;
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                break;
            default:
                break;
        }
        return networkTypeString;
    }

    /**
     * Writes the one Sim2Data in array_sim_2 to the bound TextViews, turning each empty field into
     * "-"; with an empty list nothing is changed.
     */
    void Sim2DetailsView() {

        if (array_sim_2.size() > 0) {
            String sim_signal_strength = array_sim_2.get(0).sim_signal_strength;
            String sim_imei = array_sim_2.get(0).sim_imei;
            String sim_serial_no = array_sim_2.get(0).sim_serial_no;
            String sim_operator_name = array_sim_2.get(0).sim_operator_name;
            String sim_network_operator_code = array_sim_2.get(0).sim_network_operator_code;
            String sim_network_type = array_sim_2.get(0).sim_network_type;
            // The country ISO is shown uppercased, e.g. "in" becomes "IN"; the "-" check below
            // runs on the uppercased value.
            String sim_country_iso = array_sim_2.get(0).sim_country_iso.toUpperCase();
            String data_roaming = array_sim_2.get(0).data_roaming;

            // An empty strength shows "-", like the other empty fields. A value gets a suffix,
            // e.g. "-85" becomes "-85 Dbm".
            if (sim_signal_strength.length() == 0) {
                sim_signal_strength = "-";
            } else {
                sim_signal_strength = sim_signal_strength + " Dbm";
            }

            if (sim_imei.length() == 0) {
                sim_imei = "-";
            }

            if (sim_serial_no.length() == 0) {
                sim_serial_no = "-";
            }

            if (sim_operator_name.length() == 0) {
                sim_operator_name = "-";
            }

            if (sim_network_operator_code.length() == 0) {
                sim_network_operator_code = "-";
            }

            if (sim_network_type.length() == 0) {
                sim_network_type = "-";
            }

            if (sim_country_iso.length() == 0) {
                sim_country_iso = "-";
            }

            if (data_roaming.length() == 0) {
                data_roaming = "-";
            }
            tv_signal_strength_value.setText(sim_signal_strength);
            tv_imei_number_value.setText(sim_imei);
            tv_serial_number_value.setText(sim_serial_no);
            tv_operator_value.setText(sim_operator_name);
            tv_operator_code_value.setText(sim_network_operator_code);
            tv_network_type_value.setText(sim_network_type);
            tv_country_iso_value.setText(sim_country_iso);
            tv_data_roaming_value.setText(data_roaming);
        }
    }
}
