/*
 * Holds the chat, help and kori counts from a store-update reply, read from chat_count, help_count
 * and kori_count.
 */
package ir.talbetro.ninjaquiz.model.store;

import com.google.gson.annotations.SerializedName;

import java.beans.ConstructorProperties;
import java.io.Serializable;

public class UpdateStoreItemResponse implements Serializable {

    @SerializedName("chat_count")
    private int chatCount;
    @SerializedName("help_count")
    private int helpCount;
    @SerializedName("kori_count")
    private int koriCount;

    /**
     * ConstructorProperties names the parameters in order, so bean-aware tools can match
     * properties to constructor arguments.
     */
    @ConstructorProperties({"chatCount", "helpCount", "koriCount"})
    public UpdateStoreItemResponse(int chatCount, int helpCount,int koriCount) {
        this.chatCount = chatCount;
        this.helpCount = helpCount;
        this.koriCount  = koriCount;

    }

    public int getChatCount() {
        return chatCount;
    }

    public int getHelpCount() {
        return helpCount;
    }

    public int getKoriCount() {
        return koriCount;
    }
}
