package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own resources reach Robolectric: aapt's R and resource package are on the class path. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    @Test
    public void readsTheAppName() {
        assertFalse(RuntimeEnvironment.getApplication().getString(R.string.app_name).isEmpty());
    }
}
