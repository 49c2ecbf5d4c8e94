package com.zennotec.qd;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QDApplicationTest {
    @Test
    public void startUpPreparesImagesScreenAndFirstRun() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QDApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(QDApplication.screenWidth > 0);
        assertTrue(app.getSharedPreferences("welcome", Context.MODE_PRIVATE).getBoolean("welcome", false));
    }
}
