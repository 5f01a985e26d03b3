/*
 * Builds the content fragment for the fixed WEB kind and attaches the given arguments to it. An
 * unhandled kind would log a warning and return null.
 */
package com.dalsabex.lottolbl.util;

import android.os.Bundle;
import android.util.Log;

import com.dalsabex.lottolbl.enums.ContentType;
import com.dalsabex.lottolbl.fragment.IContentFragment;
import com.dalsabex.lottolbl.fragment.impl.WebViewFragment;

public class ContentFragmentFactory {

    public IContentFragment createContentFragment(final Bundle arguments) {

        // The kind is fixed, and the enum has one constant, so the default branch is not reached.
        ContentType contentType = ContentType.WEB;
        IContentFragment contentFragment = null;
        switch (contentType) {

            case WEB:
                contentFragment = new WebViewFragment();
                break;

            default:
                Log.w("createContentFragment", String.format("Cannot create content fragment for contenttype '%s'", contentType.name()));
                break;

        }

        // a contentFragment is not created for unhandled content types.
        if (contentFragment != null) {
            contentFragment.setArguments(arguments);
        }
        return contentFragment;
    }
}
