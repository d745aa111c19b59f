package com.zenmebex.auto.network.refresher.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmebex.auto.network.refresher.R;
import com.zenmebex.auto.network.refresher.Utils.Sim2Data;
import com.zenmebex.auto.network.refresher.Utils.SimData;

/**
 * Shows the first SIM's details. Sim2Fragment binds the views and gathers every SIM into
 * array_network_operators; entry 0 is then copied into array_sim_2 with its first IMEI, and
 * Sim2DetailsView fills the views from that copy.
 */
public class Sim1Fragment extends Sim2Fragment {

    public Sim1Fragment() {
    }

    public static Sim1Fragment newInstance() {
        Sim1Fragment fragment = new Sim1Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sim1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first SIM is at index 0
        if (array_network_operators.size() > 0) {
            SimData sim_1 = array_network_operators.get(0);
            array_sim_2.clear();

            sim_2_data = new Sim2Data();
            sim_2_data.sim_operator_name = sim_1.sim_operator_name;
            sim_2_data.sim_country_iso = sim_1.sim_country_iso;
            sim_2_data.sim_serial_no = sim_1.sim_serial_no;
            sim_2_data.sim_network_operator_code = sim_1.sim_network_operator_code;
            sim_2_data.sim_network_type = sim_1.sim_network_type;
            sim_2_data.data_roaming = sim_1.data_roaming;
            sim_2_data.sim_imei = sim_1.sim_imei_1;
            sim_2_data.sim_signal_strength = sim_1.sim_signal_strength.trim();

            array_sim_2.add(sim_2_data);

            Sim2DetailsView();
        }
    }
}
