package unnamed;

import android.graphics.Bitmap;

/**
 * A slot of the daily-prize wheel. type is COIN, CHAT, KORI, EMPTY or RETRY; code is the prize
 * amount in NumberCodec form, sent with the prize request; text, textSize, icon and color are what
 * the wheel draws on the slot.
 */
public class PrizeItem {
    public String type;
    public String code;
    public String text;
    public int textSize;
    public Bitmap icon;
    public int color;

    public PrizeItem(String type, String code, String text, int textSize, Bitmap icon, int color) {
        this.type = type;
        this.code = code;
        this.text = text;
        this.textSize = textSize;
        this.icon = icon;
        this.color = color;
    }
}
