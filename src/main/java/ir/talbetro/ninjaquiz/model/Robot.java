/*
 * Builds a random player profile for a robot, drawing names and states from string arrays in app
 * resources and an avatar from the cached store. One shared Random supplies every value, so each
 * call yields a fresh profile under the same fixed id.
 */
package ir.talbetro.ninjaquiz.model;

import android.content.Context;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.model.store.StoreItem;
import ir.talbetro.ninjaquiz.model.store.StorePackage;
import ir.talbetro.ninjaquiz.model.store.StoreSubItem;

import java.util.Random;

import unnamed.CacheManager;

public class Robot {
    /**
     * Fixed negative id that marks the robot; every profile from getRobotInfo carries it.
     */
    public static final int ROBOT_ID = -85;
    private Context context;
    Random random = new Random();

    public Robot(Context context) {
        this.context = context;
    }

    public UserSerializer getRobotInfo() {
        UserSerializer userSerializer = new UserSerializer();
        userSerializer.setId(ROBOT_ID);
        // Sex is 1 or 2, so the switch below takes the boy branch for 1 and the girl branch for 2.
        userSerializer.setSex(random.nextInt(2) + 1);
        String[] stateArray = context.getResources().getStringArray(R.array.robot_states);
        userSerializer.setStateCode(stateArray[random.nextInt(stateArray.length)]);
        userSerializer.setNickName(context.getString(R.string.defultNickName));
        // Ranges: coin 0 to 249, rate a multiple of 100 from 0 to 1900 (nextInt(20) gives 0..19,
        // times 100), age 15 to 34.
        userSerializer.setCoin(random.nextInt(250));
        userSerializer.setRate(random.nextInt(20) * 100);
        userSerializer.setAge(random.nextInt(20) + 15);
        userSerializer.setAvatar(getRandomAvatarLink(context));
        switch (userSerializer.getSex()) {
            case 0:
            case 1:
                String[] robot_boy_names = context.getResources().getStringArray(R.array.boys_names);
                userSerializer.setFullName(robot_boy_names[random.nextInt(robot_boy_names.length)]);
                break;
            case 2:
                String[] robot_girl_names = context.getResources().getStringArray(R.array.girls_names);
                userSerializer.setFullName(robot_girl_names[random.nextInt(robot_girl_names.length)]);
                break;
        }

        return userSerializer;
    }

    /**
     * Returns 0, 1 or 2.
     */
    public int getRandomChoose() {
        return random.nextInt(3);
    }

    /**
     * Returns 1 to 6 inclusive.
     */
    public int getRandomChooserTime() {
        return random.nextInt(6) + 1;
    }

    private String getRandomAvatarLink(Context context) {
        // store package type 2 holds the avatars
        StorePackage storePackage = CacheManager.getInstance().findStorePackageByType(context, 2);
        // Only the first free item is used, and Random.nextInt needs a positive bound, so that
        // item must have at least one sub-item; a missing package, no items or no free item yields
        // an empty string.
        if (storePackage != null && storePackage.getItems().length > 0) {
            for (StoreItem item : storePackage.getItems())
                if (item.isFree())
                    return ((StoreSubItem) item.getSubItems().get(random.nextInt(item.getSubItems().size()))).getImageUrl();
        }
        return "";
    }

}
