/*
 * Envelope for websocket messages. responseType says what kind of message it is, result and
 * message report the outcome, and the ids name the user, sender and receiver. body is left as a
 * raw string so a type-specific class can parse it, the way FoundUserResponse builds itself from a
 * JSON string. Each is-predicate compares responseType against one constant, so all of them return
 * false when it is null.
 */
package ir.talbetro.ninjaquiz.model.websocket;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {


    /**
     * Every constant's name matches its value, so mapping by name and by toString gives the same
     * text.
     */
    public enum ResponseType{
        join("join"),foundUser("foundUser"),
        userNotFound("userNotFound"),
        userEvent("userEvent"),
        messageDelivery("messageDelivery"),
        serverEvent("serverEvent"),
        reconnectedUser("reconnectedUser"),
        ping("ping");

        public final String value;

        ResponseType(String value){
            this.value=value;
        }

        @Override
        public String toString() {
            return value;
        }
    }


    /**
     * Outcome flag, and each constant's name equals the lowercase string that toString returns.
     */
    public enum Result{
        success("success"),
        failure("failure");


        public final String value;

        Result(String value){
            this.value=value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    @SerializedName("responseType")
    public ResponseType responseType;
    @SerializedName("result")
    public Result result;
    @SerializedName("message")
    public MESSAGE message;
    /**
     * Stays an unparsed string, and reading it is left to the caller.
     */
    @SerializedName("body")
    public String body;
    @SerializedName("userId")
    public int userId;
    @SerializedName("senderId")
    public int senderId;
    @SerializedName("receiverId")
    public int receiverId;








    /**
     * Leaves every field at its default: null references and ids of 0.
     */
    public BaseResponse() {
    }



    public BaseResponse(ResponseType responseType, Result result, MESSAGE message, String body, int userId, int senderId, int receiverId) {
        this.responseType = responseType;
        this.result = result;
        this.message = message;
        this.body = body;
        this.userId = userId;
        this.senderId = senderId;
        this.receiverId = receiverId;
    }

    public boolean isJoinResponse(){
        return responseType==ResponseType.join;
    }

    public boolean isServerEvent() { return responseType == ResponseType.serverEvent;}

    public boolean isPingEvent() { return responseType == ResponseType.ping;}

    public boolean isUserEventResponse(){
        return responseType==ResponseType.userEvent;
    }

    public boolean isMessageDeliveryResponse(){
        return responseType==ResponseType.messageDelivery;
    }

    public boolean isFoundUserResponse(){
        return responseType==ResponseType.foundUser;
    }

    public boolean isUserNotFoundResponse(){
        return responseType==ResponseType.userNotFound;
    }
    public boolean isReconnectedUserResponse(){
        return responseType==ResponseType.reconnectedUser;
    }

    /**
     * Reason codes for failures. value is what toString returns, and for send_failed it differs
     * from the constant name (message_send_failed).
     */
    public enum MESSAGE {

        send_failed("message_send_failed"),
        user_went_offline("user_went_offline"),
        unauthorized_access("unauthorized_access"),
        no_user_found("no_user_found"),
        friend_is_playing("friend_is_playing"),
        user_want_to_play_with_another_user("user_want_to_play_with_another_user"),
        user_is_duplicated("user_is_duplicated"),
        duplicate_user_has_expired("duplicate_user_has_expired"),
        no_internet_connection("no_internet_connection");

        public final String value;

        MESSAGE(String value){
            this.value=value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Prints only type, result and body, and leaves out message and the three ids.
     */
    @Override
    public String toString() {
        return "WSocketBaseResponse{" +
                "responseType='" + responseType + '\'' +
                ", result='" + result + '\'' +
                ", body=" + body +
                '}';
    }
}
