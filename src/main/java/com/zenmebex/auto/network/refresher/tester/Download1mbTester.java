/*
 * Asks for 1024 × 1024 = 1,048,576 bytes and reports to the 1 MB tick box and result text.
 */
package com.zenmebex.auto.network.refresher.tester;

import com.zenmebex.auto.network.refresher.R;

public class Download1mbTester extends DownloadTester {

    public Download1mbTester() {
        super(1024 * 1024, R.id.cb_download_1mb, R.id.tv_download_1mb_result);
    }
}
