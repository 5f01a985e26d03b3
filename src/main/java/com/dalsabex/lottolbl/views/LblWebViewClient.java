/*
 * WebView client that routes links, shows a spinner while a page loads, and shows alert dialogs
 * for no connection, server errors and page timeouts. The hasError flag, once set, blocks new
 * progress, watchdog alerts and further error alerts. pageLoaded is cleared at each page start and
 * set on finish, so the watchdog can tell whether the load ended. The listener supplies the
 * connectivity check and takes PDF links.
 */
package com.dalsabex.lottolbl.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalsabex.lottolbl.R;
import com.dalsabex.lottolbl.listeners.OnCallUriListener;

import java.util.HashMap;
import java.util.Map;

public class LblWebViewClient extends WebViewClient {

    /**
     * While null, isConnected returns false, so each page start counts as an error and shows no
     * progress.
     */
    private OnCallUriListener listener = null;
    private boolean pageLoaded = false;
    private boolean hasError = false;
    private AlertDialog alertDialog;
    private TransparentProgressDialog progress;
    private int timeout;
    private Handler timeoutHandler;
    /**
     * The current watchdog, kept so that the next page start or a finish can cancel it.
     */
    private Runnable run;
    private Context context;


    public LblWebViewClient(int timeoutInSeconds, Context context) {
        timeout = timeoutInSeconds;
        timeoutHandler = new Handler();
        this.context = context;
    }

    /**
     * Called before a load to clear a leftover error, so the next page start checks connectivity
     * again.
     */
    public void prepareToLoadUrl() {
        hasError = false;
        pageLoaded = true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL with a host stays in the WebView; e.g. tel:123 has no host, so it is handed to an
        // external app. A path ending in .pdf goes to the listener instead.
        String domain = Uri.parse(url).getHost();
        String path = Uri.parse(url).getPath();

        if (domain != null) {
            if (path != null && isPDF(path)) {
                view.stopLoading();
                dismissAll();
                listener.onOpenPDF(Uri.parse(url));
            } else {
                // Loading through loadUrl adds the mobileapp header to each in-app navigation;
                // returning true stops the WebView's own load.
                view.loadUrl(url, getCustomHeaders());
            }
            return true;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on the device takes this link, so it is left alone.
            }
            return true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        // Once set, an error persists: no check, progress or watchdog runs until setError(false)
        // or prepareToLoadUrl clears it.
        if (!hasError) {
            hasError = !isConnected(url);
        }
        if (!hasError) {
            showProgress();
        } else {
            return;
        }
        pageLoaded = false;

        // Watchdog that shows the timeout alert if onPageFinished has not run within timeout
        // seconds; the one from an earlier start is cancelled first.
        timeoutHandler.removeCallbacks(run);
        run = new Runnable() {
            @Override
            public void run() {
                if (hasError) {
                    return;
                }
                if (!pageLoaded) {
                    dismissAll();
                    showTimeoutAlert();
                }
            }
        };
        // e.g. a 30-second timeout posts the watchdog 30000 ms after the page starts.
        timeoutHandler.postDelayed(run, timeout * 1000);
    }

    private boolean isConnected(String url) {
        if (listener == null) {
            return false;
        }
        return listener.onCallUri(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {

        // show the server error unless an error is already being handled
        if(hasError){
            return;
        }
        // The flag is set before the alert so that the watchdog and later failures add no more
        // alerts.
        hasError = true;
        dismissAll();
        showServerErrorAlert(description);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The watchdog is cancelled even on error, so it does not fire after the load ends.
        timeoutHandler.removeCallbacks(run);

        if (hasError) {
            return;
        }
        pageLoaded = true;
        dismissAll();
    }

    public void setOnCallUriListener(OnCallUriListener listener) {
        this.listener = listener;
    }

    public void showNoConnectionError(WebView view) {

        // no connection available
        view.stopLoading();
        // hide progress bar
        dismissAll();
        showErrorAlert(R.string.no_connection_title, R.string.no_connection);
    }

    private boolean isPDF(String path) {
        // Case-sensitive suffix match on the path alone, so a query string has no effect; e.g.
        // /a.PDF does not match.
        return path.endsWith(".pdf");
    }

    ///////////////////////////
    /////   Dialoge      /////
    ///////////////////////////

    public void showErrorAlert(int title, int message) {
        String messageHtml = context.getResources().getString(message);

        showErrorAlert(title, messageHtml);

    }
    public void showErrorAlert(int title, String message) {
        // Each call builds and shows a new dialog and stores it as the one that dismissErrorAlert
        // closes.
        Context contextThemeWrapper = new ContextThemeWrapper(context, R.style.DialogStylee);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);

        // set title
        alertDialogBuilder.setTitle(title);

        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked close the dialog
                        dialog.dismiss();
                    }
                });
        // create alert dialog
        alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    public void dismissErrorAlert() {
        // Does nothing when no alert has been built or it is already closed.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void showProgress() {
        dismissAll();
        progress = new TransparentProgressDialog(context, R.drawable.spin);
        progress.setTitle(null);
        progress.show();
    }

    public void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    public void dismissAll() {
        dismissProgress();
        dismissErrorAlert();
    }
    public void showTimeoutAlert() {
        showErrorAlert(R.string.timeout_title, R.string.timeout_message);
    }

    private Map<String, String> getCustomHeaders() {
        Map<String, String> data = new HashMap<String, String>();

        // The header sent on in-app navigations from shouldOverrideUrlLoading; a new map is built
        // on each call.
        data.put("mobileapp", "true");
        return data;
    }

    public void showServerErrorAlert(String description) {
        showErrorAlert(R.string.server_error_title, description);
    }

    public void setError(boolean hasError) {
        // The fragment sets this from its connectivity result to gate progress, the watchdog and
        // alerts.
        this.hasError = hasError;
    }
}
