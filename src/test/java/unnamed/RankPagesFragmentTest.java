/*
 * Walks from the Ranking tab through the general board and its last-month page, the richest
 * players board and the question senders board. After each it checks which fragment fills the main
 * content and the order of names that Player.shown finds against the server's ranks. Last, a row
 * of the question board opens a profile.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;

/**
 * Each leaderboard of the Ranking tab lists the server's players in rank order: the two
 * GeneralRankingFragment pages (ranks, monthly_ranks), WealthyRankingFragment (wealthy_ranks) and
 * QuestionRankingFragment (questions_ranks), whose rows open the player's profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RankPagesFragmentTest {

    /**
     * Eve Example is in this filter but in none of the expected lists, so every list check also
     * proves she is not shown.
     */
    private static final String[] PLAYERS = {"Alice Example", "Bob Example", "Carol Example", "Dave Example", "Eve Example"};

    @Test
    public void eachLeaderboardListsThePlayersInRankOrder() {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();
        host.tap("secondBottomBtn");

        host.tapText("Ranking");
        assertTrue(Player.screen(host) instanceof RankPagesFragment);
        // Player.shown keeps screen order, so this equality checks both who is listed and their
        // rank order.
        assertEquals(Arrays.asList("Alice Example", "Bob Example", "Carol Example", "Dave Example"), Player.shown(host, PLAYERS));
        assertTrue(host.describe(), host.texts().containsAll(Arrays.asList("۱۵۰۰ points", "۸۰۰ points", "۴۲۰ points", "۱۵۰ points")));
        host.tapText("Last month");
        // The last-month page puts Bob first, so it reads monthly ranks and not the overall ones.
        assertEquals(Arrays.asList("Bob Example", "Alice Example", "Carol Example", "Dave Example"), Player.shown(host, PLAYERS));
        host.back();

        host.tapText("Richest players");
        assertTrue(Player.screen(host) instanceof WealthyRankingFragment);
        assertEquals(Arrays.asList("Alice Example", "Bob Example", "Carol Example", "Dave Example"), Player.shown(host, PLAYERS));
        assertTrue(host.describe(), host.texts().contains("۱۲۰ coins"));
        host.back();

        host.tapText("Best question senders");
        assertTrue(Player.screen(host) instanceof QuestionRankingFragment);
        // Only three players appear on the question board.
        assertEquals(Arrays.asList("Bob Example", "Alice Example", "Carol Example"), Player.shown(host, PLAYERS));
        host.tapText("Carol Example");
        // A tap on a row here leads straight to ProfileFragment, with no "See profile" step
        // between.
        assertTrue(Player.screen(host) instanceof ProfileFragment);
        assertTrue(host.describe(), host.texts().containsAll(Arrays.asList("Carol Example", "۱۲۰ coins", "Last seen")));
    }
}
