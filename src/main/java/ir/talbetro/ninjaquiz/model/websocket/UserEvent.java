/*
 * Wraps one game websocket event as an EventType tag plus a body string holding either a payload
 * serialized by Gson or raw text. The constructors fill the body, toJson builds the outgoing
 * object, and each getX method decodes the body into a typed payload only when its paired isX
 * check matches eventType, returning null otherwise. The isX checks each compare eventType against
 * one EventType constant.
 */
package ir.talbetro.ninjaquiz.model.websocket;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

import unnamed.EndRoundEvent;

public class UserEvent implements Serializable {


  public EventType eventType;
  /**
   * Only the three-argument constructor sets id; the other constructors leave it 0, and toJson
   * never writes it.
   */
  public int id;
  public String body;

  /**
   * Gson turns a null body into the text "null" rather than leaving the field null.
   */
  public UserEvent(int id, EventType eventType, Object body) {
    this.id = id;
    this.eventType = eventType;
    this.body = new Gson().toJson(body);
  }

  /**
   * A String argument binds to the String overload below, which is more specific, so only
   * non-String payloads are encoded by Gson here.
   */
  public UserEvent(EventType eventType, Object body) {
    this.eventType = eventType;
    this.body = new Gson().toJson(body);
  }

  /**
   * @param eventType the Type of Event
   * @param message   the message body converted to json
   */

  public UserEvent(EventType eventType, String message) {
    this.eventType = eventType;
    this.body = message;
  }

  public JsonObject toJson() {
    JsonObject jsonObject = new JsonObject();

    jsonObject.addProperty("eventType", eventType.toString());
    // body goes in as a string property, so a JSON payload is nested as escaped text, not as a
    // child object; eventType is written through its toString value.
    jsonObject.addProperty("body", body);

    return jsonObject;
  }

  public boolean isStartGameEvent() {
    return eventType == EventType.startGame;
  }

  public boolean isGameEventFlagEvent() {
    return eventType == EventType.gameEventFlag;
  }

  /**
   * Matches the endGame constant, which getEndRoundEvent relies on; isEndGameEvent below matches
   * cancelGame instead.
   */
  public boolean isEndRoundEvent() {
    return eventType == EventType.endGame;
  }

  public boolean isEndGameEvent() {
    return eventType == EventType.cancelGame;
  }

  public boolean isUserAliveEvent() {
    return eventType == EventType.userAlive;
  }

  public boolean isChatMessage() {
    return eventType == EventType.chatMessage;
  }

  public boolean isInfintyEvent(){return eventType == EventType.infinity;}


  public UserAlive getUserAlive() {

    if (isUserAliveEvent()) {
      return new Gson().fromJson(body, UserAlive.class);
    }

    return null;
  }

  public WsChat getChatMessage() {

    if (isChatMessage()) {
      return new Gson().fromJson(body, WsChat.class);
    }

    return null;
  }

  /**
   * The {@link GameEventFlag} enum
   *
   * @return {@code null} if the {@code eventType != gameEventFlag} otherwise return
   * {@link GameEventFlag}
   */
  public GameEventFlag getGameEventFlag() {

    if (isGameEventFlagEvent()) {

      // valueOf needs the body to equal a GameEventFlag constant name exactly, such as a body
      // built with the String constructor; any other text throws IllegalArgumentException, and a
      // null body throws NullPointerException.
      return GameEventFlag.valueOf(body);
    }

    return null;
  }

  /**
   * return {@link EndRoundEvent} from json otherwise {@code null}
   *
   * @return {@link EndRoundEvent}
   */
  public EndRoundEvent getEndRoundEvent() {

    if (isEndRoundEvent()) {
      return new Gson().fromJson(body, EndRoundEvent.class);
    }

    return null;
  }

  public CancelGame getEndGame() {

    if (isEndGameEvent()) {
      return new Gson().fromJson(body, CancelGame.class);
    }

    return null;
  }

  public int getId() {
    return id;
  }

  @Override public String toString() {
    return "UserEvent{" +
        "eventType=" + eventType +
        ", body='" + body + '\'' +
        '}';
  }

  public static class UserMessage {

    public String body;
    public long senderId;

    public UserMessage(long senderId, String body) {
      this.body = body;
      this.senderId = senderId;
    }

  }

  public enum EventType {
    startGame("startGame"),
    gameEventFlag("gameEventFlag"),
    sendRandomWords("sendRandomWords"),
    randomWordsCheck("randomWordsCheck"),
    userChoice("userChoice"),
    endGame("endGame"),
    cancelGame("cancelGame"),
    infinity("infinity"),
    userAlive("userAlive"),
    useHelp("useHelp"),
    playKori("playKori"),
    chatMessage("chatMessage");


    /**
     * Each value is spelled the same as its constant, so toString and name() give the same wire
     * text, e.g. startGame.
     */
    public final String value;

    EventType(String value) {
      this.value = value;
    }


    @Override
    public String toString() {
      return value;
    }
  }

}
