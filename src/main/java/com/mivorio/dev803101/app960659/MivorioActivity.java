/*
 * Fixes the order that every screen follows in onCreate: the subclass's layout first, then the
 * toolbar lookup, then the Up setting drawn from the subclass's answers. Each resume afterwards
 * writes one analytics log line. Subclasses supply every setting through the abstract methods.
 */
package com.mivorio.dev803101.app960659;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

/**
 * Base of the app's screens: sets the content through the {@link #setContentView()} hook, makes
 * the layout's toolbar the action bar, shows Up when the parent screen lists this one, and reports
 * each screen view. Up itself is the framework's: it returns to the parent named in the manifest.
 */
public abstract class MivorioActivity extends Activity {

    /**
     * Answers, once per activity class, whether the parent screen lists that class, so that Up
     * leads somewhere.
     */
    public static class ReachabilityChecker {
        /**
         * Null until the first call; after that, the stored answer is returned for every later
         * call on this checker.
         */
        private Boolean reachable;

        public boolean isReachable(MivorioActivity activity, String style) {
            if (reachable == null) {
                // Compares exact class names, so a subclass of a listed screen does not count as
                // listed.
                reachable = Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
            }
            return reachable;
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come first, because the toolbar lookup below needs the layout in place.
        setContentView();
        if (isToolbarEnabled()) {
            setActionBar(findViewById(R.id.toolbar));
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Up is shown for any detail screen, and for other screens only when the parent is
            // reachable.
            actionBar.setDisplayHomeAsUpEnabled(isDetailActivity() || isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No analytics SDK ships with the app: a screen view is one log line.
        Log.i("Analytics", "screen_view type=" + getActivityTypeForAnalytics() + " title=" + getActivityTitleForAnalytics());
    }
}
