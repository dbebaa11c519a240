/*
 * onCreate runs after the base class has set the layout. It finds the list, picks a grid or a
 * single column, adds optional spacing and installs the subclass's adapter; onPostCreate then asks
 * for the first page. loadFeed downloads and parses a page on a new thread and posts the result
 * back to the main thread. There the result updates nextPageToken and the adapter, so both are
 * read and written only on the main thread. createAdapter must return a VideoGridAdapter, because
 * the loader casts the adapter to one.
 */
package com.mivorio.dev803101.app960659;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen that shows one YouTube playlist feed (Data API v3 playlistItems) in a list laid out by
 * the subclass's layout settings. Pages are loaded off the main thread; {@link #onRefreshStarted()}
 * is called before a load and {@link #onRefreshDone()} after it, whether it succeeded or not.
 */
public abstract class YouTubeActivityBase extends MivorioActivity {
    protected RecyclerView recyclerView;

    /** The token of the feed's next page, null when the last page is shown. */
    private String nextPageToken;

    protected abstract String getFeedUrl();

    protected abstract void onRefreshStarted();

    protected abstract void onRefreshDone();

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    protected abstract int getLayoutStyle();

    protected abstract int getLayoutColumns();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract float getLayoutMinSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract int getDecorationType();

    protected abstract float getDecorationSize();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, which has set the layout that holds recycler_view.
        recyclerView = findViewById(R.id.recycler_view);
        // Layout style 0 gives a grid with the computed column count; any other value gives a
        // single-column list.
        recyclerView.setLayoutManager(getLayoutStyle() == 0
                ? new GridLayoutManager(this, getSpanCount()) : new LinearLayoutManager(this));
        // Only decoration type 1 adds spacing; any other value adds none.
        if (getDecorationType() == 1) {
            final int space = DisplayUtils.dpToPx(this, getDecorationSize());
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every cell gets the space on all four sides, so neighbouring cells end up
                    // twice the space apart and the outer cells once the space from the edge.
                    outRect.set(space, space, space, space);
                }
            });
        }
        // loadFeed later casts this adapter to VideoGridAdapter.
        recyclerView.setAdapter(createAdapter());
    }

    /** Loads the first page once the subclass has set up its indicators in onCreate. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        refresh();
    }

    /**
     * The grid's columns: with the natural span size, as many cells of the minimum span size as
     * the width holds, at least enough to keep cells under the maximum span size (0: no maximum),
     * within the minimum and the orientation's maximum number of spans.
     */
    private int getSpanCount() {
        if (!getLayoutMatchNaturalSpanSize()) {
            return getLayoutColumns();
        }
        Configuration configuration = getResources().getConfiguration();
        // The cast truncates. For example, 1000 dp wide with a minimum span size of 180 gives 5.
        int spans = (int) (configuration.screenWidthDp / getLayoutMinSpanSize());
        if (getLayoutMaxSpanSize() > 0) {
            // Continuing the example, a maximum span size of 300 needs ceil(3.33) = 4 spans, and
            // max(5, 4) keeps 5.
            spans = Math.max(spans, (int) Math.ceil(configuration.screenWidthDp / getLayoutMaxSpanSize()));
        }
        int maxSpans = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
        // The orientation's maximum is applied first and the minimum last, so if the minimum is
        // larger than the maximum, the minimum wins.
        return Math.max(getLayoutMinSpans(), Math.min(spans, maxSpans));
    }

    /** Reloads the feed's first page in place of the items shown. */
    protected void refresh() {
        // The first page replaces the list, and showProgress makes onRefreshStarted run.
        loadFeed(false, true);
    }

    /**
     * Loads the feed's next page and appends it, or the first page in place of the items shown.
     * On the last page there is no next one: nothing is loaded and the refresh is done at once.
     */
    protected void loadFeed(final boolean nextPage, boolean showProgress) {
        if (nextPage && nextPageToken == null) {
            // onRefreshDone runs here even though onRefreshStarted was not called, so an indicator
            // turned on by the caller still ends.
            onRefreshDone();
            return;
        }
        if (showProgress) {
            onRefreshStarted();
        }
        // The token is URL-encoded and appended with "&", so the feed URL must already carry a
        // query string.
        final String address = nextPage ? getFeedUrl() + "&pageToken=" + Uri.encode(nextPageToken) : getFeedUrl();
        // The download must not run on the main thread, where Android refuses network access.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject feed = new JSONObject(download(address));
                    // With null as the default, a page without a token stores null, which marks
                    // the last page.
                    final String pageToken = feed.optString("nextPageToken", null);
                    final List<VideoGridAdapter.Video> videos = new ArrayList<>();
                    JSONArray items = feed.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        // An item that lacks snippet, resourceId or thumbnails.medium.url throws,
                        // and the whole page is dropped through the catch below.
                        JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
                        videos.add(new VideoGridAdapter.Video(snippet.getString("title"),
                                snippet.getJSONObject("resourceId").getString("videoId"),
                                snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url")));
                    }
                    // The token, the adapter and the subclass's callbacks are touched only on the
                    // main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nextPageToken = pageToken;
                            ((VideoGridAdapter) recyclerView.getAdapter()).setVideos(videos, nextPage);
                            onRefreshDone();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(YouTubeActivityBase.this, R.string.feed_error, Toast.LENGTH_SHORT).show();
                            onRefreshDone();
                        }
                    });
                }
            }
        }).start();
    }

    private static String download(String address) throws IOException {
        // getResponseCode sends the request and waits for the status.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Any status other than 200 becomes an IOException and goes through the same failure
            // path as a network error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is always decoded as UTF-8, whatever the response headers say.
            return out.toString("UTF-8");
        } finally {
            // Disconnecting in finally releases the connection on the error paths too.
            connection.disconnect();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh menu item reloads the first page, the same as a pull from the top.
        if (item.getItemId() == R.id.refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
