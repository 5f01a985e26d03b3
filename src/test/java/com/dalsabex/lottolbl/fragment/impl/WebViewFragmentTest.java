/*
 * Drives the WebView's client callbacks directly on a launcher-started MainActivity and checks the
 * fragment's reactions. These cover the spinner during loads, the timeout alert, error and offline
 * alerts with a reload once the network returns, timers that stop when the screen is destroyed,
 * link routing by host and extension, and permissions limited to the base site. Time moves only
 * when advanceSeconds runs the main looper.
 */
package com.dalsabex.lottolbl.fragment.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalsabex.lottolbl.R;
import com.dalsabex.lottolbl.activity.impl.MainActivity;
import com.dalsabex.lottolbl.activity.impl.MainActivityTest;
import com.dalsabex.lottolbl.util.Constants;
import com.dalsabex.lottolbl.views.TransparentProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Drives the WebView's own clients, as the WebView would, on the app started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    private static final String PAGE = Constants.LOTTO_LBL_URL + "/results";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView web;
    private WebViewClient client;
    /**
     * This is read from the same integer resource the fragment is expected to use, so the tests
     * follow its value rather than a fixed number.
     */
    private int timeout;

    @Before
    public void startApp() {
        controller = MainActivityTest.launch();
        activity = controller.get();
        web = activity.findViewById(R.id.activity_main_webview);
        client = shadowOf(web).getWebViewClient();
        timeout = activity.getResources().getInteger(R.integer.network_timeout_in_seconds);
    }

    private static void advanceSeconds(int seconds) {
        // Runs main-looper tasks posted up to the given number of seconds ahead. Delayed timeouts
        // and polls fire only through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Fails unless the latest alert is showing and has the given title resource and this exact
     * message.
     */
    private AlertDialog assertAlert(int title, String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(title), shadowOf(alert).getTitle().toString());
        assertEquals(message, shadowOf(alert).getMessage().toString());
        return alert;
    }

    @Test
    public void pageStartShowsTheSpinnerUntilTheFinish() {
        client.onPageStarted(web, PAGE, null);

        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof TransparentProgressDialog);
        assertTrue(progress.isShowing());
        // An ImageView set as the dialog's content becomes child 0 of the android.R.id.content
        // frame.
        ImageView spin = (ImageView) ((ViewGroup) progress.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.spin, shadowOf(spin.getDrawable()).getCreatedFromResId());

        client.onPageFinished(web, PAGE);
        // Letting the full timeout pass after the finish proves the timer was cancelled, because
        // no alert may appear.
        advanceSeconds(timeout);

        assertFalse(progress.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unfinishedPageGetsTheTimeoutAlert() {
        client.onPageStarted(web, PAGE, null);
        // Example: with a resource value of 30, nothing may show at 29 seconds and the alert must
        // appear at exactly 30.
        advanceSeconds(timeout - 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        advanceSeconds(1);

        AlertDialog alert = assertAlert(R.string.timeout_title, activity.getString(R.string.timeout_message));
        assertEquals(activity.getString(R.string.ok), alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The first shown dialog is the progress spinner, which the timeout alert is expected to
        // have dismissed.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void loadErrorShowsTheServerErrorAlert() {
        client.onPageStarted(web, PAGE, null);

        // The description passed to onReceivedError is expected verbatim as the alert message.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "Host not found", PAGE);

        assertAlert(R.string.server_error_title, "Host not found");
    }

    @Test
    public void offlineStartAlertsThenReloadsOnceTheNetworkIsBack() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline. The current info is saved first so
        // it can be restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        client.onPageStarted(web, PAGE, null);

        assertAlert(R.string.no_connection_title, activity.getString(R.string.no_connection));
        // While offline, one interval passes without a reload, so the last loaded URL is still the
        // base URL from launch.
        advanceSeconds(timeout);
        assertEquals(Constants.LOTTO_LBL_URL, shadowOf(web).getLastLoadedUrl());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Once the network is back, the next poll reloads the page whose start was blocked.
        advanceSeconds(timeout);

        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void closingTheScreenWhileOfflineStopsThePoll() {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        client.onPageStarted(web, PAGE, null);

        // Destroying the activity must cancel the pending offline poll, so PAGE is never reloaded
        // afterwards.
        controller.pause().stop().destroy();
        advanceSeconds(timeout);

        assertEquals(Constants.LOTTO_LBL_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void closingTheScreenWhileAPageLoadsShowsNoTimeoutAlert() {
        client.onPageStarted(web, PAGE, null);

        controller.pause().stop().destroy();
        advanceSeconds(timeout);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void linksAreRoutedByHostAndExtension() {
        assertTrue(client.shouldOverrideUrlLoading(web, PAGE));
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Links on the app's own site load inside the WebView with an extra "mobileapp: true"
        // header.
        assertEquals("true", shadowOf(web).getLastAdditionalHttpHeaders().get("mobileapp"));

        String pdf = Constants.LOTTO_LBL_URL + "/draws/latest.pdf";
        assertTrue(client.shouldOverrideUrlLoading(web, pdf));
        // PDF links are wrapped in an online document viewer URL that carries the PDF address as
        // its url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + pdf, shadowOf(web).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:info@numbers-game.example"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("mailto:info@numbers-game.example", started.getDataString());

        // checkActivities(true) makes startActivity throw when no activity handles the intent. The
        // tel: link must still return true, so the failure is expected to be caught.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+15550100"));
    }

    @Test
    public void pagePermissionsOnlyForTheBaseSite() {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        assertEquals("granted", answer(chrome, Constants.LOTTO_LBL_URL + "/"));
        assertEquals("denied", answer(chrome, "https://other.example/"));
        assertEquals("denied", answer(chrome, "http://www.numbers-game.example/"));
    }

    private static String answer(WebChromeClient chrome, final String origin) {
        // The one-element array lets the anonymous request record the answer. It stays null if the
        // client neither grants nor denies at once.
        final String[] answer = {null};
        chrome.onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(origin);
            }

            @Override
            public String[] getResources() {
                return new String[] {RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                // A grant of anything other than exactly one resource yields a distinct string, so
                // the assert shows what went wrong.
                answer[0] = resources.length == 1 ? "granted" : "granted wrong resources";
            }

            @Override
            public void deny() {
                answer[0] = "denied";
            }
        });
        return answer[0];
    }
}
