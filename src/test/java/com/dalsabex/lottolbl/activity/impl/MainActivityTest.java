/*
 * Robolectric tests that start MainActivity through the package's launch intent and check its
 * start-up state: the event bus, a hidden title view, one fragment tagged "WEB" that loads the
 * base URL with JavaScript on, a portrait lock on phones only, back navigation through web
 * history, and setTitle. Other test classes reuse launch().
 */
package com.dalsabex.lottolbl.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity the way the launcher does. */
    public static ActivityController<MainActivity> launch() {
        // Resolving the launcher intent also checks the manifest, because it must name
        // MainActivity or the assert fails before any activity is built. setup() then runs create,
        // start, resume and makes the activity visible.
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
        // The WebView is searched only inside content_container, which proves the fragment's view
        // sits in that container.
        WebView web = activity.findViewById(R.id.content_container).findViewById(R.id.activity_main_webview);
        assertEquals(Constants.LOTTO_LBL_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void phoneIsLockedToPortrait() {
        MainActivity activity = launch().get();

        assertFalse(((MainContext) activity.getApplication()).isTablet());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    /**
     * Under this xlarge tablet-sized qualifier, isTablet() is expected to be true. The
     * qualifier-free default in the other tests counts as a phone.
     */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge")
    public void tabletIsNotLocked() {
        MainActivity activity = launch().get();

        assertTrue(((MainContext) activity.getApplication()).isTablet());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void recreationReusesTheRetainedFragment() {
        ActivityController<MainActivity> controller = launch();
        Fragment before = controller.get().getSupportFragmentManager().findFragmentByTag("WEB");

        // recreate() destroys and rebuilds the activity as a configuration change does. Getting
        // the same fragment instance back and finding exactly one child in the container shows the
        // fragment was reused, not added a second time.
        controller.recreate();

        MainActivity activity = controller.get();
        assertSame(before, activity.getSupportFragmentManager().findFragmentByTag("WEB"));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.content_container)).getChildCount());
    }

    @Test
    public void backWalksTheWebHistoryThenCloses() {
        MainActivity activity = launch().get();
        WebView web = activity.findViewById(R.id.activity_main_webview);
        // The shadow only fakes the canGoBack answer and counts each goBack call.
        shadowOf(web).setCanGoBack(true);

        activity.onBackPressed();

        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no history left, back must not call goBack again, so the count stays 1, and the
        // activity finishes instead.
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();

        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setTitleWritesIntoTheTitleView() {
        MainActivity activity = launch().get();

        activity.setTitle("Results");

        assertEquals("Results", ((TextView) activity.findViewById(R.id.view_title)).getText().toString());
    }
}
