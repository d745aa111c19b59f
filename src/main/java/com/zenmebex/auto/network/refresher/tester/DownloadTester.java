package com.zenmebex.auto.network.refresher.tester;

import com.zenmebex.auto.network.refresher.Utils.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads a body of the given size from the speed-test address and shows the time and the
 * speed. An error, or a body shorter than asked for, fails the test.
 */
abstract class DownloadTester extends Tester {
    private final int size;

    DownloadTester(int size, int checkbox_id, int result_id) {
        super(checkbox_id, result_id);
        this.size = size;
    }

    @Override
    public boolean performTest() {
        try {
            long start = System.nanoTime();
            int total = 0;
            try (InputStream in = new URL(Constant.speed_test_url + size).openStream()) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    total += read;
                }
            }
            long ms = Math.max(1, (System.nanoTime() - start) / 1000000);
            if (total < size) {
                showResult("Failed: " + total + " of " + size + " bytes");
                return false;
            }
            // Bytes per millisecond are kB per second.
            showResult(String.format(Locale.US, "%d ms, %.1f kB/s", ms, (double) total / ms));
            return true;
        } catch (IOException e) {
            showResult("Failed: " + e);
            return false;
        }
    }
}
