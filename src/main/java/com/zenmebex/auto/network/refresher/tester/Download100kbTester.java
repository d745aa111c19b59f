/*
 * Asks for 100 × 1024 = 102,400 bytes and reports to the 100 kB tick box and result text.
 */
package com.zenmebex.auto.network.refresher.tester;

import com.zenmebex.auto.network.refresher.R;

public class Download100kbTester extends DownloadTester {

    public Download100kbTester() {
        super(100 * 1024, R.id.cb_download_100kb, R.id.tv_download_100kb_result);
    }
}
