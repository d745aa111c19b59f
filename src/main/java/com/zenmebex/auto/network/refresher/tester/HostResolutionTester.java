/*
 * Times a single lookup of the speed-test host and shows the result in whole milliseconds.
 */
package com.zenmebex.auto.network.refresher.tester;

import com.zenmebex.auto.network.refresher.R;
import com.zenmebex.auto.network.refresher.Utils.Constant;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;

/**
 * Times the lookup of the speed-test host. NetworkTesterActivity turns DNS caching off, so every
 * run asks again.
 */
public class HostResolutionTester extends Tester {

    public HostResolutionTester() {
        super(R.id.cb_host_resolution, R.id.tv_host_resolution_result);
    }

    @Override
    public boolean performTest() {
        try {
            // Only the host part of the address matters here. A malformed address throws
            // MalformedURLException, which is an IOException, so it fails the test.
            String host = new URL(Constant.speed_test_url).getHost();
            long start = System.nanoTime();
            InetAddress.getByName(host);
            showResult((System.nanoTime() - start) / 1000000 + " ms");
            return true;
        } catch (IOException e) {
            showResult("Failed: " + e);
            return false;
        }
    }
}
