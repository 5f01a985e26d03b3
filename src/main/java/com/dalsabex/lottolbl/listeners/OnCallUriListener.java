/*
 * Callbacks from the web client: a connectivity check at each page start and a handoff for PDF
 * links.
 */
package com.dalsabex.lottolbl.listeners;

import android.net.Uri;

public interface OnCallUriListener {

    public boolean onCallUri(String url);
    public void onOpenPDF(final Uri uri);

}
