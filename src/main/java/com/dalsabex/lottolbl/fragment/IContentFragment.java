/*
 * Contract for the screen's content pane: arguments, a view setup step, and a back handler that
 * returns whether it consumed the press.
 */
package com.dalsabex.lottolbl.fragment;

import android.os.Bundle;

public interface IContentFragment {

	public void setArguments(final Bundle bundle);

	public boolean onBack();

    public void prepareView(Bundle savedInstanceState);
}
