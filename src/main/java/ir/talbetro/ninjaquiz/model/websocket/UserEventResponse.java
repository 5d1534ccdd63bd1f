/*
 * Parses an incoming event JSON into a UserEvent, then offers type checks and typed decoders for
 * its body, covering more EventType constants than UserEvent itself. Each getter calls its check
 * first and runs Gson on userEvent.body only on a match, otherwise it returns null. Reading a
 * payload therefore costs one fresh parse of the body per call.
 */
package ir.talbetro.ninjaquiz.model.websocket;

import com.google.gson.Gson;

import ir.talbetro.ninjaquiz.model.rest.RandomQuestions;

public class UserEventResponse {

  public UserEvent userEvent;

  public UserEventResponse(String eventJson) {

    // Gson fills the fields directly without running UserEvent's constructors, so body keeps
    // exactly the text sent; eventType is matched by constant name, and an unknown name leaves it
    // null so every check returns false.
    userEvent = new Gson().fromJson(eventJson, UserEvent.class);
  }

  public boolean isUserChoiceEvent() {
    return userEvent.eventType == UserEvent.EventType.userChoice;
  }

  public boolean isStartGameEvent() {
    return userEvent.eventType == UserEvent.EventType.startGame;
  }

  public boolean isGameEventFlagEvent() {
    return userEvent.eventType == UserEvent.EventType.gameEventFlag;
  }

  public boolean isEndRoundEvent() {
    // Matches endGame; isEndGameEvent below matches cancelGame.
    return userEvent.eventType == UserEvent.EventType.endGame;
  }

  public boolean isRandomWordsCheck() {
    return userEvent.eventType == UserEvent.EventType.randomWordsCheck;
  }

  public boolean isSendRandomWords() {
    return userEvent.eventType == UserEvent.EventType.sendRandomWords;
  }

  public boolean isEndGameEvent() {
    return userEvent.eventType == UserEvent.EventType.cancelGame;
  }

  public boolean isUserAliveEvent() {
    return userEvent.eventType == UserEvent.EventType.userAlive;
  }

  public boolean isChatMessage() {
    return userEvent.eventType == UserEvent.EventType.chatMessage;
  }

  public boolean isَUseHelpEvent() {
    return userEvent.eventType == UserEvent.EventType.useHelp;
  }

  public boolean isPlayKoriEvent() {
    return userEvent.eventType == UserEvent.EventType.playKori;
  }

  public UserAlive getUserAlive() {

    if (isUserAliveEvent()) {
      return new Gson().fromJson(userEvent.body, UserAlive.class);
    }

    return null;
  }


  public WsChat getChatMessage() {

    if (isChatMessage()) {
      return new Gson().fromJson(userEvent.body, WsChat.class);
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

      // Body must be a bare constant name; anything else makes valueOf throw
      // IllegalArgumentException.
      return GameEventFlag.valueOf(userEvent.body);
    }

    return null;
  }

  /**
   * return {@link UserChoice} from json otherwise {@code null}
   *
   * @return {@link UserChoice}
   */
  public UserChoice getUserChoice() {

    if (isUserChoiceEvent()) {
      return new Gson().fromJson(userEvent.body, UserChoice.class);
    }

    return null;
  }

  /**
   * return {@link RandomQuestions} from json otherwise {@code null}
   *
   * @return {@link RandomQuestions}
   */
  public RandomQuestions getRandomWords() {

    // Both the randomWordsCheck and sendRandomWords types carry the same RandomQuestions payload
    // shape.
    if (isRandomWordsCheck() || isSendRandomWords()) {

      return new Gson().fromJson(userEvent.body, RandomQuestions.class);
    }

    return null;

  }

  public CancelGame getEndGame() {

    if (isEndGameEvent()) {
      return new Gson().fromJson(userEvent.body, CancelGame.class);
    }

    return null;
  }

  public String getUseHelpType() {

    if (isَUseHelpEvent()) {

      // Reads the body as a JSON string, so a body of "\"hint\"" with quotes yields hint without
      // them.
      return new Gson().fromJson(userEvent.body, String.class);
    }

    return null;
  }


  public KoriEvent getInfinityEvent() {

    // Decodes only for the playKori type, not the infinity constant.
    if (isPlayKoriEvent()) {
      return new Gson().fromJson(userEvent.body, KoriEvent.class);
    }

    return null;
  }

}
