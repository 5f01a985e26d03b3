/*
 * Contract for a host screen: its application and a view setup step that takes the saved state.
 */
package com.dalsabex.lottolbl.activity;

import android.app.Application;
import android.os.Bundle;

public interface IMainActivity {

	public Application getApplication();

	public void prepareView(final Bundle savedInstanceState);
}
