package com.zenmebex.auto.network.refresher.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.appizona.yehiahd.fastsave.FastSave;

public class ConstantMethod {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Shows the fragment in the container. It is tagged and put on the back stack under its class
     * name, the name that the screens look up and pop back to.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int container) {
        String name = fragment.getClass().getName();
        fragmentManager.beginTransaction()
                .replace(container, fragment, name)
                .addToBackStack(name)
                .commit();
    }

    /**
     * Asks an EEA user on the given activity whether ads may be personalised, and stores the
     * answer, which the screens read on their next resume.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Personalised ads")
                .setMessage("May we use your data to show you ads that suit you? If not, you will see ads that are less relevant.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(false);
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                }).setCancelable(false).show();
    }

    private static void SaveConsent(boolean non_personalize_ads) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize_ads);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}
