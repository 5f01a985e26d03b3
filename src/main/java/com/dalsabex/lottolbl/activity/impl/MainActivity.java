/*
 * Single-screen host that inflates the content layout, hides its title bar and puts one web
 * content fragment in the container, reusing the one found by tag after recreation. Back presses
 * go to that fragment first and reach the default behaviour only when it reports it did nothing.
 * Orientation is forced to portrait from a measured screen diagonal at creation and from the
 * tablet resource flag on each resume.
 */
package com.dalsabex.lottolbl.activity.impl;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dalsabex.lottolbl.MainContext;
import com.dalsabex.lottolbl.R;
import com.dalsabex.lottolbl.activity.IMainActivity;
import com.dalsabex.lottolbl.enums.ContentType;
import com.dalsabex.lottolbl.fragment.IContentFragment;
import com.dalsabex.lottolbl.util.ContentFragmentFactory;

public class MainActivity extends FragmentActivity implements IMainActivity {

    private IContentFragment currentContentFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);
        prepareView(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Inches per axis are pixels divided by dots per inch; e.g. 1080 px wide and 2220 px tall
        // at 420 dpi give about 2.57 by 5.29 inches, a diagonal near 5.88, so the screen is locked
        // to portrait.
        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        if (diagonalInches <= 6.5) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, apart from the diagonal test, so a non-tablet screen larger
        // than 6.5 inches is still locked here.
        boolean isTablet = ((MainContext) getApplication()).isTablet();

        // if not a tablet lock to portrait mode
        if (!isTablet) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void prepareView(final Bundle savedInstanceState) {
        ContentType contentType = ContentType.WEB;
        findViewById(R.id.view_title).setVisibility(View.GONE);

        String tag = contentType.name();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment retains its instance and stays registered under the enum name, so after a
        // configuration change it is reused rather than a second one being added.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            currentContentFragment = new ContentFragmentFactory().createContentFragment(getIntent().getExtras());
            fragmentManager.beginTransaction().replace(R.id.content_container, (Fragment) currentContentFragment, tag).commit();
        } else {
            currentContentFragment = (IContentFragment) fragmentManager.findFragmentByTag(tag);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView header = findViewById(R.id.view_title);
        header.setText(title);
    }

    @Override
    public void onBackPressed() {
        // A true result means the page stepped back in its own history, so the activity stays
        // open.
        boolean isBackHandledInternally = currentContentFragment.onBack();
        if (!isBackHandledInternally) {
            super.onBackPressed();
        }
    }
}
