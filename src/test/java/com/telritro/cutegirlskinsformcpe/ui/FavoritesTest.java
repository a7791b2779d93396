/*
 * Covers favorites end to end. The favorite button on a skin screen saves that skin into the
 * private file CalEvents, which holds a serialized List of ImagesList. The favorites screen
 * (MainActivity) lists, opens and clears those skins. The tests read the file back directly, so
 * its name and its format are part of what they check.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.telritro.cutegirlskinsformcpe.R;
import com.telritro.cutegirlskinsformcpe.model.ImagesList;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesTest extends ScreenTestBase {

    /** Opens the skin at index of a column of the first tab and presses its favorite button. */
    private static DownloadActivity saveFavorite(TabsActivity activity, int column, int index) {
        clickCard(tab(activity, 0).getView().findViewById(column), index);
        DownloadActivity skin = started(activity, DownloadActivity.class);
        skin.findViewById(R.id.fabFavorite).performClick();
        return skin;
    }

    /**
     * Deserializes the favorites file as the app wrote it and keeps only the names, in stored
     * order; the cast is unchecked because readObject returns Object.
     */
    @SuppressWarnings("unchecked")
    private static List<String> savedNames(Context context) throws Exception {
        List<String> names = new ArrayList<>();
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput("CalEvents"))) {
            for (ImagesList item : (List<ImagesList>) in.readObject())
                names.add(item.name);
        }
        return names;
    }

    @Test
    public void theFavoriteButtonKeepsEachSkinOnceSortedByName() throws Exception {
        TabsActivity activity = launch();
        DownloadActivity princess = saveFavorite(activity, R.id.recycler_view_left, 0);
        assertEquals(princess.getString(R.string.favorites_saved), snackbar(princess));
        // Cat Girl is saved after Pink Princess yet comes first, so saving keeps the list sorted
        // by name, not in insertion order.
        DownloadActivity cat = saveFavorite(activity, R.id.recycler_view_right, 1);
        assertEquals(Arrays.asList("Cat Girl", "Pink Princess"), savedNames(activity));

        // Five seconds of looper time let the first snackbar run out, so the text read next comes
        // from the second press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A second press on a skin already saved shows favoritex_exist and leaves the file as it
        // was, so no duplicate is stored.
        cat.findViewById(R.id.fabFavorite).performClick();
        assertEquals(cat.getString(R.string.favoritex_exist), snackbar(cat));
        assertEquals(Arrays.asList("Cat Girl", "Pink Princess"), savedNames(activity));
    }

    @Test
    public void aFavoritesFileThatCannotBeReadIsKept() throws Exception {
        TabsActivity activity = launch();
        // Bytes that are not a serialized list make the app's read of the favorites fail.
        try (FileOutputStream out = activity.openFileOutput("CalEvents", Context.MODE_PRIVATE)) {
            out.write("not a list".getBytes());
        }
        saveFavorite(activity, R.id.recycler_view_left, 0);
        // The file still holds those bytes after a save, so a failed read leaves the file
        // untouched instead of overwriting it.
        assertEquals("not a list", new String(Files.readAllBytes(activity.getFileStreamPath("CalEvents").toPath())));
    }

    @Test
    public void theFavoritesScreenListsTheSavedSkinsOpensOneAndClosesWithTheUpArrow() {
        TabsActivity activity = launch();
        // The right column gives Anime Girl and the left gives Pink Princess, which the screen
        // lists sorted by name.
        saveFavorite(activity, R.id.recycler_view_right, 0);
        saveFavorite(activity, R.id.recycler_view_left, 0);
        assertTrue(actionMenu(activity).performIdentifierAction(R.id.menu_favorites, 0));
        MainActivity favorites = started(activity, MainActivity.class);
        RecyclerView list = favorites.findViewById(R.id.recycler_view);
        // The list fills after the screen starts, so the test waits for both items instead of
        // asserting at once.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Anime Girl", "Pink Princess"), names(list));

        clickCard(list, 1);
        // The second row opens Pink Princess, whose name becomes the new screen's title.
        assertEquals("Pink Princess", started(favorites, DownloadActivity.class).getSupportActionBar().getTitle());
        // A RoboMenuItem with android.R.id.home stands for the up arrow; handling it finishes the
        // favorites screen.
        assertTrue(favorites.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(favorites.isFinishing());
    }

    @Test
    public void clearingEmptiesTheListAndTheFile() throws Exception {
        TabsActivity activity = launch();
        saveFavorite(activity, R.id.recycler_view_left, 0);
        actionMenu(activity).performIdentifierAction(R.id.menu_favorites, 0);
        MainActivity favorites = started(activity, MainActivity.class);
        RecyclerView list = favorites.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // menu_delete empties the adapter at once and writes an empty list to the file, which
        // savedNames then reads back as no names.
        assertTrue(actionMenu(favorites).performIdentifierAction(R.id.menu_delete, 0));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(), savedNames(favorites));
        assertEquals(favorites.getString(R.string.favorites_cleared), snackbar(favorites));
    }
}
