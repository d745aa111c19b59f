/*
 * Asks for 10 × 1024 = 10,240 bytes and reports to the 10 kB tick box and result text.
 */
package com.zenmebex.auto.network.refresher.tester;

import com.zenmebex.auto.network.refresher.R;

public class Download10kbTester extends DownloadTester {

    public Download10kbTester() {
        super(10 * 1024, R.id.cb_download_10kb, R.id.tv_download_10kb_result);
    }
}
