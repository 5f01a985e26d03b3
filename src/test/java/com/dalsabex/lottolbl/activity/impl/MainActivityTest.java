package com.dalsabex.lottolbl.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dalsabex.lottolbl.MainContext;
import com.dalsabex.lottolbl.R;
import com.dalsabex.lottolbl.fragment.impl.WebViewFragment;
import com.dalsabex.lottolbl.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity the way the launcher does. */
    static ActivityController<MainActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalsabex.lottolbl");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    @Test
    public void startShowsTheBaseSiteInOneWebFragment() {
        MainActivity activity = launch().get();

        assertNotNull(((MainContext) activity.getApplication()).getEventBus());
        assertEquals(View.GONE, activity.findViewById(R.id.view_title).getVisibility());
        Object fragment = activity.getSupportFragmentManager().findFragmentByTag("WEB");
        assertTrue(fragment instanceof WebViewFragment);
        WebView web = (WebView) activity.findViewById(R.id.content_container).findViewById(R.id.activity_main_webview);
        assertEquals(Constants.LOTTO_LBL_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
