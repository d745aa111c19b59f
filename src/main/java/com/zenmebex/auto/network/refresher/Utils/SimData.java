package com.zenmebex.auto.network.refresher.Utils;

/**
 * One SIM as Sim2Fragment gathers it, with both slot IMEIs.
 */
public class SimData {
    public String sim_operator_name;
    public String sim_country_iso;
    public String sim_serial_no;
    public String sim_network_operator_code;
    public String sim_network_type;
    public String data_roaming;
    public String sim_imei_1;
    public String sim_imei_2;
    public String sim_signal_strength;
}
