package com.zenmebex.auto.network.refresher.tester;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * One test of the network tester screen, with its tick box and its result text in
 * activity_storage_info. NetworkTesterActivity calls performTest on its worker thread and the
 * other members on the UI thread.
 */
public abstract class Tester {
    private final int checkbox_id, result_id;
    private Activity activity;
    private CheckBox cb_active;
    private TextView tv_result;

    Tester(int checkbox_id, int result_id) {
        this.checkbox_id = checkbox_id;
        this.result_id = result_id;
    }

    public void setupViews(Activity activity) {
        this.activity = activity;
        cb_active = activity.findViewById(checkbox_id);
        tv_result = activity.findViewById(result_id);
    }

    /**
     * Before a run: clears the last result, and holds the tick box until the run ends.
     */
    public void prepareTest() {
        tv_result.setText("");
        cb_active.setEnabled(false);
    }

    public boolean isActive() {
        return cb_active.isChecked();
    }

    /**
     * Runs the test and shows its result. Returns false when the test failed, which ends the run.
     */
    public abstract boolean performTest();

    public void cleanupTests() {
        cb_active.setEnabled(true);
    }

    void showResult(final String result) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                tv_result.setText(result);
            }
        });
    }
}
