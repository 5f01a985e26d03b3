/*
 * Content pane that hosts a WebView on the base site address and wires in LblWebViewClient, acting
 * as that client's listener. Before each page starts, the client calls onCallUri, which records
 * the address and checks the active network. When offline it shows the no-connection alert and
 * starts a poll that reloads the last address once a network returns. Permission requests from
 * pages are granted only to the base site's scheme and host.
 */
package com.dalsabex.lottolbl.fragment.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalsabex.lottolbl.R;
import com.dalsabex.lottolbl.fragment.IWebViewFragment;
import com.dalsabex.lottolbl.listeners.OnCallUriListener;
import com.dalsabex.lottolbl.util.Constants;
import com.dalsabex.lottolbl.views.LblWebViewClient;

public class WebViewFragment extends Fragment implements IWebViewFragment, OnCallUriListener {

    private LblWebViewClient webViewClient;
    private WebView web;
    private Handler reconnectionHandler = new Handler();
    /**
     * The last address the client asked to load, starting at the base site; the reconnect poll
     * reloads this one.
     */
    private String webAddress = Constants.LOTTO_LBL_URL;
    private Runnable run;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained, but onViewCreated still rebuilds the view and the client and
        // loads webAddress again after a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The screen is closing: the reconnect poll stops, and the error flag keeps a pending page
        // watchdog or a late load error from showing an alert on the closed screen.
        reconnectionHandler.removeCallbacks(run);
        webViewClient.setError(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_view, null);
        web = view.findViewById(R.id.activity_main_webview);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        prepareView(savedInstanceState);
    }

    @Override
    public void prepareView(Bundle savedInstanceState) {

        // The same value, in seconds, sets the client's page watchdog and the delay of the
        // reconnect poll.
        int timeoutInSeconds = getActivity().getResources().getInteger(R.integer.network_timeout_in_seconds);

        webViewClient = new LblWebViewClient(timeoutInSeconds, getActivity());
        webViewClient.setOnCallUriListener(this);

        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        web.setWebChromeClient(new WebChromeClient(){
                @Override
                @TargetApi(Build.VERSION_CODES.M)
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void onPermissionRequest(PermissionRequest request) {
                    // Below API level M the request is left unanswered; from M on it is granted
                    // only to the base site's origin.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isAppOrigin(request.getOrigin())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                }
        });
        web.setWebViewClient(webViewClient);
        // Clears the client's error flag before the load, so onPageStarted runs its connectivity
        // check afresh.
        webViewClient.prepareToLoadUrl();
        web.loadUrl(webAddress);
    }

    private boolean isAppOrigin(Uri origin) {
        Uri base = Uri.parse(Constants.LOTTO_LBL_URL);
        return origin != null
                && base.getScheme().equalsIgnoreCase(origin.getScheme())
                && base.getHost().equalsIgnoreCase(origin.getHost());
    }

    @Override
    public boolean onBack() {
        if (web.canGoBack()) {
            web.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onCallUri(String webAddress) {

        // Stored even when offline, so the poll later loads the page that failed.
        this.webAddress = webAddress;

        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            webViewClient.setError(false);
            reconnectionHandler.removeCallbacks(run);
            return true;
        }
        // The flag is set before the alert, so onPageStarted returns early and the watchdog and
        // onReceivedError show nothing more until a reload clears it.
        webViewClient.setError(true);
        webViewClient.showNoConnectionError(web);
        tryToReconnect();
        return false;
    }

    /**
     * Reposts itself every timeout period while offline; each call cancels the poll before it, so
     * only one poll runs.
     */
    private void tryToReconnect() {
        // With no recorded address there is nothing to reload, so no poll starts.
        if(webAddress != null) {
            reconnectionHandler.removeCallbacks(run);
            run = new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                    // The flag is cleared before the reload so its onPageStarted passes the check;
                    // while still offline the poll reschedules itself.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        webViewClient.setError(false);
                        web.loadUrl(webAddress);
                    }
                    else {
                        tryToReconnect();
                    }
                }
            };
            // The delay is the resource value times 1000 ms; e.g. 30 seconds posts the next check
            // 30000 ms later.
            reconnectionHandler.postDelayed(run, getActivity().getResources().getInteger(R.integer.network_timeout_in_seconds) * 1000);
        }
    }

    @Override
    public void onOpenPDF(Uri uri) {
        // Puts the PDF link after url= in the Google Docs viewer address and loads that page in
        // this WebView.
        web.loadUrl("https://docs.google.com/gview?embedded=true&url=" + uri);
    }
}
