/*
 * Shows one YouTube feed as a video grid by filling in the hooks of YouTubeActivityBase. The feed
 * URL and title come from string resources, and the adapter is a VideoGridAdapter with a 16:9
 * ratio. onCreate looks up two refresh layouts in youtube_main, then wires a top pull to refresh()
 * and a bottom pull to loadFeed(true, true). onRefreshStarted and onRefreshDone turn the spinners
 * on and off. Their null checks let them run when a layout was not found, or before onCreate has
 * looked the views up.
 */
package com.mivorio.dev803101.app960659;

import android.os.Bundle;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube186349 extends YouTubeActivityBase {
    /**
     * Created on the first getItemBindingUtils call. Being static, it is then shared by every
     * instance of this class for the rest of the process.
     */
    private static DefaultItemBindingUtils bindingUtils;
    /**
     * Static, so one checker serves every instance; isParentReachable passes it this activity and
     * the key "material".
     */
    private static MivorioActivity.ReachabilityChecker parentChecker = new MivorioActivity.ReachabilityChecker();
    /**
     * Fields for Swipe-To-Refresh support
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private BottomSwipeRefreshLayout bottomSwipeRefreshLayout;

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Youtube186349_youtube_feed_url);
    }

    @Override
    protected final void onRefreshDone() {
        // The top spinner stops at once. The bottom one is handled only when the bottom layout
        // exists, its b field is true and recyclerView is set. Then, after a 350 ms delay posted
        // on the list, it is stopped and the list scrolls down by 64 dp turned into pixels.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        if (bottomSwipeRefreshLayout != null && bottomSwipeRefreshLayout.b && recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomSwipeRefreshLayout.setRefreshing(false);
                    recyclerView.smoothScrollBy(0, DisplayUtils.dpToPx(Youtube186349.this, 64.0F));
                }
            }, 350);
        }
    }

    @Override
    protected final void onRefreshStarted() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new VideoGridAdapter(this, "16:9");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Youtube186349_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

    @Override
    protected float getDecorationSize() {
        return 4f;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if (bindingUtils == null) {
            bindingUtils = new DefaultItemBindingUtils();
        }
        return bindingUtils;
    }

    /**
     * The layout getters return fixed values: 4 columns, at least 4 spans, at most 4 spans in
     * portrait and 5 in landscape, 180 as the minimum span size and 0 as the maximum. The base
     * class decides how they combine.
     */
    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0f;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180f;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load toolbar title
        setToolbarTitle(R.string.Youtube186349_activity_title);
        // Initialize Swipe-To-Refresh
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        // If the layout has no swipe_container, findViewById gives null and the top pull is left
        // unwired; the null checks in the refresh hooks cover that case.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }

        bottomSwipeRefreshLayout = findViewById(R.id.bottom_swipe_container);
        if (bottomSwipeRefreshLayout != null) {
            bottomSwipeRefreshLayout
                    .setOnBottomRefreshListener(new BottomSwipeRefreshLayout.a() {
                        @Override
                        public void a() {
                            // Reaching the bottom calls loadFeed with both flags true, while the
                            // top pull calls refresh.
                            loadFeed(true, true);
                        }
                    });
        }
    }

    /**
     * Inflating before calling super lets the base class see and add to these items, and its
     * return value decides whether the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate your menu resources here
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);

        // Do the rest
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * These three overrides only forward to the base class; the swipe fields are not saved and are
     * looked up again in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The youtube_main layout set here is where onCreate looks for swipe_container and
     * bottom_swipe_container.
     */
    @Override
    protected void setContentView() {
        // Set ContentView here
        setContentView(R.layout.youtube_main);
    }
}
