package ir.talbetro.ninjaquiz.model.websocket;

import java.io.Serializable;

/**
 * Chat message payload that Gson reads from and writes to a chatMessage event body.
 */
public class WsChat implements Serializable{

  public WsChat(long id, String message, String senderName) {
    this.id = id;
    this.senderName = senderName;
    this.message = message;
  }

  public long getId() {
    return id;
  }

  public String getSenderName() {
    return senderName;
  }

  public String getMessage() {
    return message;
  }

  /**
   * sentDate is not set by the constructor, so it stays 0 until setSentDate runs or Gson fills it
   * from JSON.
   */
  public long getSentDate() {
    return sentDate;
  }

  /**
   * Takes an int that widens into the long id field, so ids beyond int range cannot be set here;
   * the constructor accepts a long.
   */
  public void setId(int id) {
    this.id = id;
  }

  public void setSenderName(String senderName) {
    this.senderName = senderName;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setSentDate(long sentDate) {
    this.sentDate = sentDate;
  }

  public long id;
  public long sentDate;
  public String senderName;
  public String message;
}
