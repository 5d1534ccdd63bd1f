/*
 * Builds a push request: the constructor fixes the message text and priority, then setRegId and
 * setData attach the recipient id list and payload, both stored as given.
 */
package ir.talbetro.ninjaquiz.model.gcm;

import java.io.Serializable;
import java.util.List;

public class OneSignalMessage implements Serializable {
    private List<String> include_player_ids;
    private int priority;
    private Content contents = new Content();
    private PushNotificationData data;

    public OneSignalMessage(String contents, int priority) {
        this.contents.en = contents;
        this.priority = priority;
    }

    public void setRegId(List<String> regId) {
        this.include_player_ids = regId;
    }

    public void setData(PushNotificationData data) {
        this.data = data;
    }

    /**
     * Inner class with a private constructor, so only the enclosing message creates it; the text
     * sits in en.
     */
    class Content {
        String en;

        private Content() {
        }
    }
}
