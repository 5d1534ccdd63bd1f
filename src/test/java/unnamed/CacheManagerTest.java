/*
 * Feeds friend ids to addRecentPlayedFriend and, after each one, waits for getRecentPlayedFriends
 * to match a newest-first list the test keeps itself. A repeated id moves to the front without a
 * second copy, and beyond 22 entries the oldest one drops off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The friends a game was just played with (SearchFriendActivity) head the play screen's recent
 * players (PlayModeFragment), once each and 22 at most.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final CacheManager cache = CacheManager.getInstance();

    @Test
    public void aFriendJustPlayedMovesToTheFrontOnceAndTheListKeeps22() throws Exception {
        play(2, Arrays.asList(2));
        play(3, Arrays.asList(3, 2));
        // Playing 2 again moves it ahead of 3 instead of adding a second 2.
        play(2, Arrays.asList(2, 3));

        List<Integer> newestFirst = new ArrayList<>(Arrays.asList(2, 3));
        // Thirty more ids, 10 to 39, overflow the limit. The model list inserts at the front and
        // drops index 22, so after id 39 it holds 39 down to 18.
        for (int id = 10; id < 40; id++) {
            newestFirst.add(0, id);
            if (newestFirst.size() > 22) {
                newestFirst.remove(22);
            }
            play(id, newestFirst);
        }
        assertEquals(22, cache.getRecentPlayedFriends(context).size());
    }

    /** Adds the friend and waits for the background write to land. */
    private void play(int friendId, List<Integer> expected) throws Exception {
        // The write lands in the background, so the list is polled: up to 250 rounds of a 20 ms
        // sleep and a main-looper idle, then asserted.
        cache.addRecentPlayedFriend(context, friendId);
        for (int i = 0; i < 250 && !expected.equals(cache.getRecentPlayedFriends(context)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, cache.getRecentPlayedFriends(context));
    }
}
