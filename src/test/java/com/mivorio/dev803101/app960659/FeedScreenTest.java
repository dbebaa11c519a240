/*
 * Drives the feed screens through Robolectric against the served stubs/ data. Each test opens a
 * screen, waits until its first page of 20 items is shown, and then acts through whole touch
 * gestures, menu clicks or a rerouted network. waitUntil is the shared pump: loads run on real
 * threads, so it alternates real sleeps with looper time until a condition holds. swipe, bottom
 * and drag reach the two refresh layouts by id and feed them complete gestures, and AppTour reuses
 * waitUntil and itemCount.
 */
package com.mivorio.dev803101.app960659;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The feed screens against the stand-in in stubs/, which .ci/run starts. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {

    /** Lets time pass on the main looper until the condition holds, for at most ten seconds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // This runs up to 500 rounds, each with 10 ms of real sleep for the loader thread and 20
        // ms of looper time for the runnables it posts: about 5 s real and 10 s looper time in
        // all.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checking once more with an assertion makes a timeout fail the test instead of returning
        // quietly.
        assertTrue(condition.call());
    }

    /** The stand-in's videos of the screen's playlist, in order: playlist id, video id, title. */
    static List<String[]> feedVideos(YouTubeActivityBase screen) throws IOException {
        // The playlist is taken from the playlistId parameter of the screen's own feed URL.
        String playlist = Uri.parse(screen.getFeedUrl()).getQueryParameter("playlistId");
        List<String[]> videos = new ArrayList<>();
        // The path is relative to the working directory. Each line holds tab-separated fields:
        // playlist id, video id, title.
        for (String line : Files.readAllLines(Paths.get("stubs/playlists.tsv"), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            // Matching lines keep file order, so index n is the nth video of the feed.
            if (fields[0].equals(playlist)) {
                videos.add(fields);
            }
        }
        return videos;
    }

    static <T extends YouTubeActivityBase> T openLoaded(Class<T> screenClass) throws Exception {
        // setupActivity goes through onPostCreate, so the first load is already under way.
        T screen = Robolectric.setupActivity(screenClass);
        waitForFirstPage(screen);
        return screen;
    }

    /** Waits until the first page alone is shown and the top indicator is off. */
    private static void waitForFirstPage(final YouTubeActivityBase screen) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 20 is the size of a first page in this data, and the top layout must no longer
                // report refreshing.
                return itemCount(screen) == 20 && !swipe(screen).isRefreshing();
            }
        });
    }

    static int itemCount(YouTubeActivityBase screen) {
        // This counts adapter items, not laid-out cells.
        return screen.recyclerView.getAdapter().getItemCount();
    }

    private static SwipeRefreshLayout swipe(YouTubeActivityBase screen) {
        return screen.findViewById(R.id.swipe_container);
    }

    private static BottomSwipeRefreshLayout bottom(YouTubeActivityBase screen) {
        return screen.findViewById(R.id.bottom_swipe_container);
    }

    /** A finger on the list, moved from one height to another and lifted. */
    private static void drag(YouTubeActivityBase screen, float fromY, float toY) {
        // The events go to the outer SwipeRefreshLayout, so they pass down through the bottom
        // layout to the list the way a real gesture would.
        View view = swipe(screen);
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten moves in equal steps 10 ms apart: from 400 to 50 they are 365, 330, ..., 50, and the
        // lift follows at 110 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static void scrollToEnd(YouTubeActivityBase screen) {
        // Lets pending layout run first. scrollBy stops at the end of the content, so the large
        // distance only means "to the end".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.recyclerView.scrollBy(0, 100000);
    }

    @Test
    public void aScreenOfEachShapeOpensWithItsTitleAndTheFirstPageOfItsFeed() throws Exception {
        for (Class<? extends YouTubeActivityBase> screenClass : List.of(Youtube182183.class, Youtube184122.class)) {
            YouTubeActivityBase screen = openLoaded(screenClass);
            String title = screen.getActivityTitleForAnalytics();
            assertEquals(title, ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
            String firstTitle = feedVideos(screen).get(0)[2];
            assertTrue(firstTitle.startsWith(title));
            View cell = screen.recyclerView.getChildAt(0);
            assertEquals(firstTitle, ((TextView) cell.findViewById(R.id.title)).getText().toString());
            final ImageView thumbnail = cell.findViewById(R.id.thumbnail);
            // The stand-in's image replaces the placeholder.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return thumbnail.getDrawable() instanceof BitmapDrawable;
                }
            });
            assertTrue(thumbnail.getWidth() > 0);
            assertEquals(thumbnail.getWidth() * 9 / 16f, thumbnail.getHeight(), 1);
        }
    }

    @Test
    public void tappingAVideoOpensItsWatchAddress() throws Exception {
        YouTubeActivityBase screen = openLoaded(Youtube186347.class);
        screen.recyclerView.getChildAt(2).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=" + feedVideos(screen).get(2)[1], intent.getDataString());
    }

    /** Pulls up at the end of the list and waits for the next page and the indicator to end. */
    private static void loadNextPage(final YouTubeActivityBase screen, final int expectedCount) throws Exception {
        scrollToEnd(screen);
        // The wait below also requires the list to have moved from this offset, that is, a layout
        // after the new items arrived.
        final int offset = screen.recyclerView.computeVerticalScrollOffset();
        // A 350 px upward pull at the end of the list, which the bottom layout intercepts and
        // turns into a refresh on lift.
        drag(screen, 400, 50);
        // b is set during the lift itself, before any load has run.
        assertTrue(bottom(screen).b);
        // Child 1 is the indicator that onFinishInflate added after the list.
        assertEquals(View.VISIBLE, bottom(screen).getChildAt(1).getVisibility());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // b turns false only through setRefreshing(false), so this waits for the load to
                // end as well as for the items.
                return !bottom(screen).b && itemCount(screen) == expectedCount
                        && screen.recyclerView.computeVerticalScrollOffset() != offset;
            }
        });
        assertEquals(View.GONE, bottom(screen).getChildAt(1).getVisibility());
    }

    @Test
    public void pullingUpAtTheEndOfTheListAppendsTheNextPage() throws Exception {
        final YouTubeActivityBase screen = openLoaded(Youtube182185.class);
        // While the list can still scroll down, the same gesture only scrolls it.
        drag(screen, 400, 50);
        assertFalse(bottom(screen).b);
        // The sleep and looper time would let a load that had been started wrongly finish before
        // the count is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(20, itemCount(screen));

        // Twenty items from the first page plus three more from the second.
        loadNextPage(screen, 23);
        List<String[]> videos = feedVideos(screen);
        // After scrolling to the end, position 22 is laid out, so findViewByPosition finds it.
        View last = screen.recyclerView.getLayoutManager().findViewByPosition(22);
        assertEquals(videos.get(22)[2], ((TextView) last.findViewById(R.id.title)).getText().toString());

        // On the last page nothing is added, and the indicator still ends.
        scrollToEnd(screen);
        drag(screen, 400, 50);
        assertTrue(bottom(screen).b);
        // No real sleep is given here, so this relies on the refresh ending without a download.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(bottom(screen).b);
        assertEquals(23, itemCount(screen));
    }

    @Test
    public void pullingDownAtTheTopAndTheMenusRefreshReloadTheFirstPage() throws Exception {
        final YouTubeActivityBase screen = openLoaded(Youtube182184.class);
        loadNextPage(screen, 23);
        // clickMenuItem returns true because onOptionsItemSelected handles R.id.refresh.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.refresh));
        // The test expects the top indicator on at once, since onRefreshStarted runs before the
        // thread starts.
        assertTrue(swipe(screen).isRefreshing());
        waitForFirstPage(screen);

        loadNextPage(screen, 23);
        // Scrolled down, the top layout learns that the list can scroll up, and a pull down
        // scrolls the list and starts no refresh.
        scrollToEnd(screen);
        // BottomSwipeRefreshLayout forwards canScrollVertically to the list, which is how the top
        // layout learns this.
        assertTrue(swipe(screen).canChildScrollUp());
        // A 100 px downward pull while the list is not at its top.
        drag(screen, 50, 150);
        assertFalse(swipe(screen).isRefreshing());

        screen.recyclerView.scrollToPosition(0);
        // At the top, a 350 px downward pull.
        drag(screen, 50, 400);
        assertTrue(swipe(screen).isRefreshing());
        // The pull starts the refresh when the spinner's animation ends; Robolectric draws no
        // frames, so the test ends it.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        onAnimationEnd.invoke(swipe(screen).getChildAt(1));
        waitForFirstPage(screen);
    }

    @Test
    public void upShowsAndReturnsHomeAndEachResumeReportsTheScreenView() throws Exception {
        // Keeping the controller lets the test pause and resume the same activity later.
        ActivityController<Youtube186348> controller = Robolectric.buildActivity(Youtube186348.class).setup();
        Youtube186348 screen = controller.get();
        assertTrue((screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The second resume writes a second screen-view line.
        controller.pause().resume();
        List<ShadowLog.LogItem> views = ShadowLog.getLogsForTag("Analytics");
        assertEquals(2, views.size());
        // The second line comes from the resume after the pause.
        assertEquals("screen_view type=YouTube title=" + screen.getString(R.string.Youtube186348_activity_title),
                views.get(1).msg);

        // Unlisted is only built, not created: the check needs nothing but its class name and the
        // parent list.
        assertFalse(new MivorioActivity.ReachabilityChecker().isReachable(
                Robolectric.buildActivity(Unlisted.class).get(), "material"));

        // The framework takes Up to the parent that the manifest names.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        // getParentActivityIntent is built from the parent that the manifest names for this
        // screen.
        assertEquals(Activity000.class.getName(), screen.getParentActivityIntent().getComponent().getClassName());
    }

    /** A screen that the home screen does not list. */
    public static class Unlisted extends Youtube186348 {
    }

    /** Sends the app's HTTP requests to the given address instead, for the length of a test. */
    private static void routeRequestsTo(final InetSocketAddress address) {
        // The default ProxySelector is global to the JVM, so it is restored in finally. With an
        // HTTP proxy, both plain and secure requests end in an error from the given address.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, address));
            }

            // Doing nothing here means a failed route is not retried by any other way.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @Test
    public void anUnreachableOrFailingFeedShowsAMessageAndKeepsTheList() throws Exception {
        // Saved so that later tests reach the normal address again.
        ProxySelector direct = ProxySelector.getDefault();
        // Port 0 lets the system choose a free port, and getAddress later reports the real one.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // A -1 length sends the 403 with no body.
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        failing.start();
        try {
            // The first page loads normally before requests are rerouted.
            final YouTubeActivityBase screen = openLoaded(Youtube186349.class);
            // Nothing listens on port 1; then a server that answers with an error.
            for (InetSocketAddress address : List.of(new InetSocketAddress("127.0.0.1", 1), failing.getAddress())) {
                // Resetting first means the wait sees only this round's toast.
                ShadowToast.reset();
                routeRequestsTo(address);
                assertTrue(shadowOf(screen).clickMenuItem(R.id.refresh));
                waitUntil(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return ShadowToast.getTextOfLatestToast() != null;
                    }
                });
                assertEquals(screen.getString(R.string.feed_error), ShadowToast.getTextOfLatestToast());
                // On failure the indicator ends and the 20 items already shown stay.
                assertFalse(swipe(screen).isRefreshing());
                assertEquals(20, itemCount(screen));
            }
        } finally {
            ProxySelector.setDefault(direct);
            failing.stop(0);
        }
    }

    @Test
    public void theGridHasFourColumnsInPortraitAndUpToFiveInLandscape() {
        // The expected counts follow from the screen's span settings through getSpanCount. 1200 dp
        // in portrait stays at 4, so the portrait maximum caps it.
        String[] qualifiers = {"w1200dp-h1800dp-port", "w400dp-h300dp-land", "w1000dp-h600dp-land"};
        int[] columns = {4, 4, 5};
        for (int i = 0; i < qualifiers.length; i++) {
            // The qualifiers must change before the activity is created, because getSpanCount
            // reads the configuration only in onCreate.
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            YouTubeActivityBase screen = Robolectric.setupActivity(Youtube186350.class);
            assertEquals(qualifiers[i], columns[i], ((GridLayoutManager) screen.recyclerView.getLayoutManager()).getSpanCount());
        }
    }
}
