/*
 * Process-wide list of recently used emoji, newest first, kept in shared preferences as one
 * '~'-joined string. The singleton loads that string once when first built, moveToFront reorders
 * the list in memory, and the list is written back only when save is called.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class RecentEmojiStore extends ArrayList<String> {
    private static final Object lock = new Object();
    private static RecentEmojiStore instance;

    private Context context;

    private RecentEmojiStore(Context context) {
        // Holds the application context, so the singleton does not keep the passed component
        // alive.
        this.context = context.getApplicationContext();
        load();
    }

    public static RecentEmojiStore getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RecentEmojiStore(context);
                }
            }
        }
        return instance;
    }

    public int getRecentPage() {
        return prefs().getInt("recent_page", 0);
    }

    /**
     * Removes the first equal entry if present and then inserts at index 0, so a repeated pick
     * moves the emoji rather than adding a copy. Example: [a, b] with a new c becomes [c, a, b].
     */
    public void moveToFront(String unicode) {
        if (contains(unicode)) {
            super.remove(unicode);
        }
        addAt(0, unicode);
    }

    public boolean addEmoji(String unicode) {
        return super.add(unicode);
    }

    public void addAt(int i, String unicode) {
        super.add(i, unicode);
    }

    @Override
    public boolean remove(Object o) {
        return super.remove(o);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("emojicon", Context.MODE_PRIVATE);
    }

    private void load() {
        String str = prefs().getString("recent_emojis", "");
        // StringTokenizer skips empty tokens, so an empty or missing value loads nothing and
        // "a~~b" gives [a, b].
        StringTokenizer tokenizer = new StringTokenizer(str, "~");
        while (tokenizer.hasMoreTokens()) {
            try {
                addEmoji(tokenizer.nextToken());
            } catch (NumberFormatException e) {

            }
        }
    }

    public void save() {
        StringBuilder sb = new StringBuilder();
        int lastInd = this.size();
        for (int i = 0; i < lastInd; i++) {
            sb.append(get(i));
            // The separator goes only between entries: [x, y] saves as "x~y", and an empty list
            // saves as an empty string.
            if (i < lastInd - 1) {
                sb.append('~');
            }
        }
        prefs().edit().putString("recent_emojis", sb.toString()).commit();
    }
}
