/*
 * Login reply. The token and user are public fields, while the bought_item and ultimate_play keys
 * fill the private lists reached through getters.
 */
package ir.talbetro.ninjaquiz.model.rest;

import com.google.gson.annotations.SerializedName;

import ir.talbetro.ninjaquiz.model.db.BoughtItem;

import java.util.List;

public class LoginResponse {
    public String token;
    public UserSerializer user;
    @SerializedName("bought_item")
    private List<BoughtItem> boughtItems;
    @SerializedName("ultimate_play")
    private UltimateResponse ultimatePlay;

    public List<BoughtItem> getBoughtItems() {
        return boughtItems;
    }

    public UltimateResponse getUltimatePlay() {
        return ultimatePlay;
    }
}
