/*
 * Robolectric tests of the phone-info screen. Cameras with given picture sizes are registered,
 * then the megapixel, device, display and CPU texts are checked, and the back button must return
 * to the home screen.
 */
package com.zenmebex.auto.network.refresher.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Build;
import android.widget.TextView;

import com.zenmebex.auto.network.refresher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoActivityTest {

    /**
     * Registers the camera id with its facing, then opens it to write the comma-separated "WxH"
     * sizes under picture-size-values, and releases it.
     */
    private static void addCamera(int id, int facing, String pictureSizes) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        camera.getParameters().set("picture-size-values", pictureSizes);
        camera.release();
    }

    private static String text(PhoneInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCameraMegapixelsAndTheDevice() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, "1920x1080,4000x3000,640x480");
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, "1600x1200,1280x720");
        PhoneInfoActivity activity = Robolectric.buildActivity(PhoneInfoActivity.class).setup().get();

        // The back camera's largest size, 4000 x 3000 = 12,000,000 pixels, is expected as 12 MP.
        // The front camera's 1600 x 1200 = 1,920,000 pixels is expected as 2 MP.
        assertEquals("12 MP", text(activity, R.id.tv_back_camera_value));
        assertEquals("2 MP", text(activity, R.id.tv_front_camera_value));
        assertEquals(Build.MODEL, text(activity, R.id.tv_model_name));
        assertEquals(Build.BRAND, text(activity, R.id.tv_brand_name));
        // The host's screen: 320 x 470 px at 160 dpi, under a 24 px status bar
        assertEquals("320 x 494", text(activity, R.id.tv_resolution_value));
        // The diagonal is √(320² + 494²) ≈ 588.6 px. Divided by 160 dpi that is ≈ 3.68, shown to
        // one decimal as 3.7.
        assertEquals("3.7 Inches", text(activity, R.id.tv_size_value));
        assertEquals("160 PPI", text(activity, R.id.tv_density_value));
        // "-" where this machine has no CPU frequency file
        assertTrue(text(activity, R.id.tv_cpu_value).matches("\\d+[.,]\\d GHz|-"));

        // The back icon starts the home screen and finishes this one.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingCameraShowsMinusOne() {
        // Only a back camera is registered, so the front value is expected as -1 MP.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, "4000x3000");
        PhoneInfoActivity activity = Robolectric.buildActivity(PhoneInfoActivity.class).setup().get();
        assertEquals("12 MP", text(activity, R.id.tv_back_camera_value));
        assertEquals("-1 MP", text(activity, R.id.tv_front_camera_value));
    }
}
