package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.talbetro.ninjaquiz.AppHost;

/**
 * The Ranking tab's league row opens the league (GET league_ranks) with its players in order
 * and its countdown; the league's result push (action_league) is kept, and the league's result
 * button opens LeagueFinalRankingFragment (GET get_list_user) with the podium and, for the winner,
 * the prize.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LeagueFragmentTest {

    private static final String[] PLAYERS = {"Alice Example", "Bob Example", "Carol Example", "Dave Example"};

    @Test
    public void theLeagueShowsItsRanksAndCountdownAndItsResultAfterThePush() {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();
        host.tap("secondBottomBtn");
        host.tapText("League");

        assertTrue(Player.screen(host) instanceof LeagueFragment);
        assertEquals(Arrays.asList(PLAYERS), Player.shown(host, PLAYERS));
        assertTrue(host.describe(), host.texts().containsAll(Arrays.asList("۱۴۰ points", "۹۵ points", "۶۰ points", "۲۰ points")));
        String countdown = countdown(host);
        assertTrue(countdown, countdown.startsWith("۷۱:۵۹:"));
        host.settle(3000);
        assertNotEquals(countdown, countdown(host));
        assertFalse(host.describe(), host.texts().contains("League result"));
        host.back();

        // The server's push at the league's end.
        Map<String, String> push = new HashMap<>();
        push.put("action", "action_league");
        push.put("extra", "{\"id\":10,\"position\":1,\"prize\":500,"
                + "\"top\":[{\"id\":1,\"rate\":140,\"position\":1,\"prize\":500},{\"id\":2,\"rate\":95,\"position\":2,\"prize\":300},"
                + "{\"id\":3,\"rate\":60,\"position\":3,\"prize\":100}],\"near\":[{\"id\":4,\"rate\":20,\"position\":4,\"prize\":0}]}");
        host.push(push);
        host.tapText("League");
        // The prize follows the ranking: confetti, then the coins, shown for five seconds.
        host.tap("btnLeagueResult");
        host.settle(3000);

        assertTrue(Player.screen(host) instanceof LeagueFinalRankingFragment);
        assertEquals(Arrays.asList("Alice Example", "Bob Example", "Carol Example"), Player.shown(host, PLAYERS));
        assertTrue(host.describe(), host.texts().contains("Congratulations! You received ۵۰۰ coins. You now have ۵۰۰ coins."));
    }

    private static String countdown(AppHost host) {
        for (String text : host.texts()) {
            if (text.matches("[۰-۹]+:[۰-۹]{2}:[۰-۹]{2}")) {
                return text;
            }
        }
        throw new AssertionError("no countdown on " + host.describe());
    }
}
