/*
 * Taps send three times with parts missing, each time reading the toast that names what is missing
 * and finding nothing stored on the server. It then fills the fourth answer, picks an 800x600 JPEG
 * written to a temp file, crops it, and checks every stored field and the picture's first bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ir.talbetro.ninjaquiz.AppHost;
import standin.State;

/** A question is refused while a field is empty, and sent with its cropped picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class SendQuestionFragmentTest {

    @Test
    public void emptyFieldsAreRefusedAndAFullQuestionReachesTheServerWithItsPicture() throws Exception {
        AppHost host = new AppHost();
        host.signIn(1);
        host.launch();
        host.tapText("Settings").tapText("Send a question");

        host.tap("sendQuestionButton");
        assertEquals("Choose a category first.", host.toast());
        // Only the first answer is typed after the category, so the next refusal has to be about
        // the empty question title.
        host.tap("categorySpinner").tapText("Science").type("answer_one", "Water").tap("sendQuestionButton");
        assertEquals("Enter your question.", host.toast());
        host.type("questionTitle", "What is H2O?").type("answer_two", "Salt").type("answer_three", "Air")
                .tap("sendQuestionButton");
        assertEquals("Enter the fourth answer.", host.toast());
        // None of the three refusals may reach the server.
        assertTrue(host.server.state.sentQuestions.isEmpty());

        // A photo from the gallery, 800x600, cropped before it is sent.
        File photo = File.createTempFile("photo", ".jpg");
        // Native graphics mode, set on the class, makes this bitmap encode as a real JPEG file.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        host.type("answer_four", "Fire").tap("questionImage_container").tapText("Choose from gallery")
                .pick(photo.getPath()).tap("crop_cropButton").tap("sendQuestionButton");
        assertEquals("Your question was sent. Thank you!", host.toast());
        State.SentQuestion sent = host.server.state.sentQuestions.get(0);
        // The Science entry from the spinner arrives as category 2, and the sender is the
        // signed-in player 1.
        assertEquals(2, sent.category_id);
        assertEquals(1, sent.sender_id);
        assertEquals("What is H2O?", sent.title);
        // The answers are stored in the order of the four fields they were typed into.
        assertEquals(Arrays.asList("Water", "Salt", "Air", "Fire"),
                Arrays.asList(sent.answer_one, sent.answer_two, sent.answer_three, sent.answer_four));
        // FF D8 is the JPEG start-of-image marker, so the cropped picture reached the server as
        // JPEG data.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(sent.picture, 2));
    }
}
