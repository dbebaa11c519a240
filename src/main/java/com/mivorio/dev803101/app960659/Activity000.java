/*
 * Builds the home list from a string array of activity class names by looking up each name's label
 * through the package manager. It keeps the names array so that a tapped row's position maps
 * straight to the class to start.
 */
package com.mivorio.dev803101.app960659;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen ("activity 000"): lists the screens named in activity_000_classes by the titles
 * that the manifest gives them, and opens the one tapped.
 */
public class Activity000 extends ListActivity {
    private String[] classNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classNames = getResources().getStringArray(R.array.activity_000_classes);
        String[] titles = new String[classNames.length];
        try {
            for (int i = 0; i < classNames.length; i++) {
                // Every name must be an activity declared for this package. One that is not throws
                // NameNotFoundException, and onCreate then fails with IllegalStateException.
                titles[i] = getPackageManager().getActivityInfo(new ComponentName(this, classNames[i]), 0)
                        .loadLabel(getPackageManager()).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // titles was filled in the same order as classNames, so position indexes both arrays.
        startActivity(new Intent().setClassName(this, classNames[position]));
    }
}
