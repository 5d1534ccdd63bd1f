/*
 * Exercises AppDatabaseHelper's category and unread-count queries on its singleton database. The
 * first test parses categories from JSON with Gson, stores them through assignCategorySort, and
 * checks how each query splits and orders them. The second saves chat users, chats, a notification
 * and a friend-request count, then checks the badge total before and after one user's chats are
 * marked viewed.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.ChatModel;
import ir.talbetro.ninjaquiz.model.db.ChatUser;
import ir.talbetro.ninjaquiz.model.db.NotificationModel;
import ir.talbetro.ninjaquiz.model.db.Profile;

/** The queries behind the league rows, the category picker, the question form and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {

    /**
     * Both tests share this singleton, so rows written by one can still be present in the other.
     */
    private final AppDatabaseHelper db = AppDatabaseHelper.getInstance();

    @Test
    public void leaguesAndCategoriesAreToldApartAndSorted() {
        List<Category> fromServer = new Gson().fromJson("["
                + "{\"id\":1,\"type\":\"League\"},"
                + "{\"id\":2,\"type\":\"Category\",\"stick_on_top\":true,\"question_count\":50},"
                + "{\"id\":3,\"type\":\"League\"},"
                + "{\"id\":4,\"type\":\"Category\",\"question_count\":10},"
                + "{\"id\":5,\"type\":\"Category\",\"question_count\":30}]",
                new TypeToken<List<Category>>() {}.getType());
        // Emptying the table first means that only the five rows below reach the queries.
        db.clearTable(Category.class);
        db.assignCategorySort(fromServer);

        // the ranking tab's league rows and home's "start league", by sort descending
        assertEquals(Arrays.asList(3, 1), ids(db.getLeagues()));
        // the category picker's three slots, and the question form's categories
        assertEquals(Arrays.asList(2), ids(db.getStickyCategories()));
        // Id 2 is left out because it sticks on top, and the two remaining categories come in the
        // order 4, 5.
        assertEquals(Arrays.asList(4, 5), ids(db.getNonStickyCategories()));
        // Ordering by ascending question count (10, 30, 50) gives ids 4, 5, 2, and the
        // stick_on_top flag plays no part here.
        assertEquals(Arrays.asList(4, 5, 2), ids(db.getCategoriesSortedByQuestionCount()));
    }

    @Test
    public void theUnreadBadgeCountsUnviewedChatsAndPendingRequests() {
        // These ChatUser rows for ids 2 and 3 are the keys of the per-user counts below.
        db.saveChatUser(new ChatUser(2, "bob", "", 1));
        db.saveChatUser(new ChatUser(3, "carol", "", 0));
        db.saveChat(ChatModel.createReceivedChat(2, 11, "hi", 1000));
        db.saveChat(ChatModel.createReceivedChat(2, 12, "there", 2000));
        db.saveChat(ChatModel.createReceivedChat(3, 13, "yo", 3000));
        // The sent chat is not counted as unviewed: user 3 has two chats but only one unviewed.
        db.saveChat(ChatModel.createSentChat(3, "hey"));
        db.insertNotificationLimited(NotificationModel.createVisitProfileModel(1, 4, "dave", "", 1L, 20, 1, 2));
        Profile profile = db.getProfile();
        profile.setFriendRequestCount(2);
        db.updateProfile(profile);

        // 3 unviewed chats, 1 pending visit, and the friend requests count as one
        assertEquals(5, db.getTotalUnreadCount());
        // Each entry is a pair of user id and unviewed count as strings, and user 2 comes first
        // here.
        List<String[]> perUser = db.getUnviewedChatCounts();
        assertEquals(2, perUser.size());
        assertArrayEquals(new String[]{"2", "2"}, perUser.get(0));
        assertArrayEquals(new String[]{"3", "1"}, perUser.get(1));

        // Marking user 2's chats viewed removes its two from the total: 5 − 2 = 3.
        db.markChatsViewed(2);
        assertEquals(3, db.getTotalUnreadCount());
        // the chat screen's footer check asks about one user's chats
        assertTrue(db.hasReceivedChats(3));
        // User 2 still has two saved received chats, yet reports none after markChatsViewed(2), so
        // this check counts only unviewed ones.
        assertFalse(db.hasReceivedChats(2));
    }

    /**
     * Keeps list order, so the assertions compare order as well as membership.
     */
    private static List<Integer> ids(List<Category> categories) {
        List<Integer> ids = new ArrayList<>();
        for (Category category : categories) {
            ids.add(category.getId());
        }
        return ids;
    }
}
