/*
 * Shared helpers for the screen tests. They start the launcher through its launcher intent, find
 * tab fragments and list contents, click cards, follow started activities, and read the action
 * menu and snackbar. Much of the UI settles on the main looper or in the background, so helpers
 * idle the looper or poll with waitFor before reading views. The ImageLoader singleton is
 * destroyed after each test.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.telritro.cutegirlskinsformcpe.R;
import com.telritro.cutegirlskinsformcpe.adapter.CardAdapter;
import com.telritro.cutegirlskinsformcpe.model.ImagesList;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as Android does and reaches its screens the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    /**
     * ImageLoader is a process-wide singleton; destroying it after every test keeps its setup and
     * cache from carrying over into the next test.
     */
    @After
    public void stopImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Polls up to 500 times; each pass advances main-looper time 10 ms and sleeps 10 ms of real
     * time for background work, so it gives up after about 5 s and fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static TabsActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start, resume and visible.
        TabsActivity activity = Robolectric.buildActivity(TabsActivity.class, launcher).setup().get();
        // The tab pages can appear after setup returns, so launch waits until the first tab's
        // fragment and its view both exist.
        waitFor(() -> tab(activity, 0) != null && tab(activity, 0).getView() != null);
        return activity;
    }

    static TabFragment tab(TabsActivity activity, int position) {
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter)
                ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        // Gives null while the pager has no adapter, which is why launch checks the result for
        // null.
        return adapter == null ? null : (TabFragment) adapter.getPage(position);
    }

    /**
     * Item names in adapter order, or an empty list when no adapter is set yet; the adapter is
     * assumed to be a CardAdapter.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() != null)
            for (ImagesList item : ((CardAdapter) list.getAdapter()).getItems())
                names.add(item.name);
        return names;
    }

    /** Clicks the card at position in a list shown on screen. */
    static void clickCard(RecyclerView list, int position) {
        // The holder is null until the row is laid out, so the helper waits for it before
        // clicking.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The activity the given one started last, created as Android would from its intent. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one recorded
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent passes its extras to the new activity, as a device
        // would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The action bar's own menu, as the user sees it. */
    static Menu actionMenu(Activity activity) {
        // Idling first lets a pending menu build finish, so the Toolbar's menu holds the items.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Searches the whole window; null means no snackbar text view was found.
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
