package com.zb.newapp;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void resourcesAndSdkLoad() {
        assertEquals(35, Build.VERSION.SDK_INT);
        assertEquals("ZB", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
