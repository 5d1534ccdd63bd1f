package unnamed;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Coins, scores and counts travel and rest as NumberCodec words (one word a digit, joined by '#');
 * the coin code the server decodes carries such a number between the halves of the email.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberCodecTest {

    @Test
    public void numbersSurviveTheWordsAndTheWordsInTheCodeMeanTheirNumbers() {
        for (int n : new int[]{0, 7, 10, 305, 2000, Integer.MAX_VALUE}) {
            assertEquals(n, NumberCodec.decodeNumber(NumberCodec.encodeNumber(n)));
        }
        assertEquals("cPDM#Gwle#jFgA", NumberCodec.encodeNumber(305));
        // a negative amount is no amount, and nothing stored reads as 0
        assertEquals(NumberCodec.getZeroToken(), NumberCodec.encodeNumber(-5));
        assertEquals(0, NumberCodec.decodeNumber(NumberCodec.getZeroToken()));
        assertEquals(0, NumberCodec.decodeNumber(null));
        // the literals the game screens decode: 5 extra seconds, a 10 second clock
        assertEquals(5, NumberCodec.decodeNumber("jFgA"));
        assertEquals(10, NumberCodec.decodeNumber("wFyP#Gwle"));
    }

    @Test
    public void theCoinCodeIsTheOddCharsTheSignedAmountAndTheEvenChars() throws Exception {
        String pay = NumberCodec.encodeWithSign("alice", NumberCodec.encodeNumber(30), false);
        String add = NumberCodec.encodeWithSign("bob", "wFyP", true);

        assertEquals("lc -cPDM#Gwle aie", new String(Base64.decode(pay, Base64.DEFAULT), "UTF-8"));
        assertEquals("o +wFyP bb", new String(Base64.decode(add, Base64.DEFAULT), "UTF-8"));
    }
}
