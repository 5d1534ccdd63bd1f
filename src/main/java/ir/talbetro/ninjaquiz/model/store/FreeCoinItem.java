/*
 * Describes the ways to earn free coins as display items, each pairing Android resource ids for
 * title, description, icon and color with a coin-count string. getFreeCoinItems builds the fixed
 * list, and getDecodedCoinCount turns an item's coin string into an int through
 * NumberCodec.decodeNumber.
 */
package ir.talbetro.ninjaquiz.model.store;

import ir.talbetro.ninjaquiz.R;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.NumberCodec;

public class FreeCoinItem implements Serializable {

    public static final String FOLLOW_TELEGRAM_COIN = "cPDM#Gwle";
    public static final String INVITE_FRIENDS = "nsBS#Gwle";
    /**
     * Read once when the class is initialized, so later changes to the stored preference do not
     * reach this constant or the items built from it.
     */
    public static final String SHOW_VIDEO_AWARD = AppPreferences.getRewardVideoCoinCount();


    private int id;
    /**
     * title, description, icon and color hold resource ids from R, not text or color values, and
     * icon is a string resource.
     */
    private int title;
    private int description;

    private int icon;
    private int color;
    private String coinCount;


    @ConstructorProperties({"id", "title", "description", "icon", "color", "coinCount"})
    public FreeCoinItem(int id, int title, int description, int icon, int color, String coinCount) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.color = color;
        this.coinCount = coinCount;
    }


    public int getId() {
        return id;
    }

    public int getTitle() {
        return title;
    }

    public int getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public String getCoinCount() {
        return coinCount;
    }

    /**
     * Returns a new list on each call, in insertion order 902, 903, 901, 904, 907 rather than id
     * order. The daily item and the gift-code item both take NumberCodec.getZeroToken() as their
     * coin string.
     */
    public static List<FreeCoinItem> getFreeCoinItems() {
        List<FreeCoinItem> items = new ArrayList<>();

        items.add(new FreeCoinItem(902, R.string.invite_friend, R.string.time_unlimited,
                R.string.icon_cartooni_friend_invite, R.color.invite_friends_item, INVITE_FRIENDS));

        items.add(new FreeCoinItem(903, R.string.see_video, R.string.time_unlimited,
                R.string.icon_cartooni_video, R.color.show_video_item, SHOW_VIDEO_AWARD));

        items.add(new FreeCoinItem(901, R.string.get_free_coin_daily, R.string.get_three_coin_daily,
                R.string.icon_cartooni_coins, R.color.daily_coin_item, NumberCodec.getZeroToken()));

        items.add(new FreeCoinItem(904, R.string.follow_telegram, R.string.time_unlimited,
                R.string.icon_cartooni_telegram, R.color.follow_telegram_item, FOLLOW_TELEGRAM_COIN));
        items.add(new FreeCoinItem(907, R.string.gift_code, R.string.set_gift_coin_desc,
                R.string.icon_gift, R.color.gift_code_item, NumberCodec.getZeroToken()));
        return items;
    }

    public int getDecodedCoinCount() {
        return NumberCodec.decodeNumber(coinCount);
    }
}
