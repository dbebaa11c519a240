/*
 * Configures a video feed list screen by extending YouTubeActivityBase and filling in its hooks.
 * The feed URL and titles come from Youtube182183 string resources, items go through a
 * VideoGridAdapter given "16:9", and fixed numbers set the grid. onCreate looks up a top and a
 * bottom swipe container: a top pull calls refresh(), and a bottom pull calls loadFeed(true,
 * true). onRefreshStarted and onRefreshDone turn the indicators on and off, and they null-check
 * each container because the layout may lack it.
 */
package com.mivorio.dev803101.app960659;

import android.os.Bundle;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube182183 extends YouTubeActivityBase {
    private SwipeRefreshLayout swipeContainer;
    private BottomSwipeRefreshLayout bottomSwipeContainer;

    /**
     * Static, so one object is shared by every Youtube182183 instance; it is created lazily in
     * getItemBindingUtils.
     */
    private static DefaultItemBindingUtils itemBindingUtils;

    /**
     * Created once when the class loads and shared by all instances; only isParentReachable uses
     * it.
     */
    private static MivorioActivity.ReachabilityChecker parentChecker = new MivorioActivity.ReachabilityChecker();

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Youtube182183_youtube_feed_url);
    }

    @Override
    protected final void onRefreshDone() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }

        // After a bottom refresh, hide its indicator and scroll a little to reveal the new items
        if (bottomSwipeContainer != null && bottomSwipeContainer.b && recyclerView != null) {
            // The 350 ms delay runs the hide and scroll after this call returns; the scroll
            // distance is 64 dp converted to pixels for this activity.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomSwipeContainer.setRefreshing(false);
                    recyclerView.smoothScrollBy(0, DisplayUtils.dpToPx(Youtube182183.this, 64.0F));
                }
            }, 350L);
        }
    }

    @Override
    protected final void onRefreshStarted() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(true);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new VideoGridAdapter(this, "16:9");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Youtube182183_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

    @Override
    protected float getDecorationSize() {
        return 4.0F;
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
        // Built only while still null, so every later call from any instance returns the same
        // object.
        if ( itemBindingUtils == null ) {
            itemBindingUtils = new DefaultItemBindingUtils();
        }
        return itemBindingUtils;
    }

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
        return 0.0F;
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
        return 180.0F;
    }

    @Override
    protected int getLayoutMinSpans() {
        // This equals getLayoutMaxSpansPortrait, so the span bounds give portrait a range of 4 to
        // 4 and landscape a range of 4 to 5.
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Reads the activity_000_classes string array resource again on each call.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker, passing this activity and the literal
        // "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Youtube182183_activity_title);

        // findViewById returns null when the current layout lacks this id, and the listener is
        // then not attached.
        swipeContainer = findViewById(R.id.swipe_container);
        if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }

        bottomSwipeContainer = findViewById(R.id.bottom_swipe_container);
        if (bottomSwipeContainer != null) {
            // The bottom gesture calls loadFeed(true, true) directly rather than refresh(); its
            // indicator is hidden in onRefreshDone.
            bottomSwipeContainer.setOnBottomRefreshListener(new BottomSwipeRefreshLayout.a() {
                @Override
                public void a() {
                    loadFeed(true, true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only delegates to super; the container fields are not saved and are found again in
        // onCreate.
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

    @Override
    protected void setContentView() {
        setContentView(R.layout.youtube_main);
    }

}
