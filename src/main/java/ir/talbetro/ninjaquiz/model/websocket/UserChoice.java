/*
 * Mutable holder for a choice string, an int choseTime, a scoreSum kept as a String and the
 * current round number, with getters and setters for each field.
 */
package ir.talbetro.ninjaquiz.model.websocket;

import java.io.Serializable;

public class UserChoice implements Serializable {
    private String choice;
    private int choseTime;
    /**
     * Stored as a String rather than a number, so any arithmetic on it needs parsing first.
     */
    private String scoreSum;
    private int currentRound;

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public int getChoseTime() {
        return choseTime;
    }

    public void setChoseTime(int choseTime) {
        this.choseTime = choseTime;
    }

    public String getScoreSum() {
        return scoreSum;
    }

    public void setScoreSum(String scoreSum) {
        this.scoreSum = scoreSum;
    }

    public int getCurrentRound() {
        return currentRound;
    }

    public void setCurrentRound(int currentRound) {
        this.currentRound = currentRound;
    }

    /**
     * choice may be any CharSequence; it is stored as a String.
     */
    public UserChoice(CharSequence choice, int choseTime, String scoreSum, int currentRound) {
        // A null choice stays null instead of having toString called on it, so getChoice can
        // return null.
        this.choice = choice == null ? null : choice.toString();
        this.choseTime = choseTime;
        this.scoreSum = scoreSum;
        this.currentRound = currentRound;
    }

    /**
     * Prints every field, and a null choice or scoreSum appears as "null".
     */
    @Override
    public String toString() {
        return "UserChoice{" +
                "choice=" + choice +
                ", choseTime=" + choseTime +
                ", scoreSum=" + scoreSum +
                ", currentRound=" + currentRound +
                '}';
    }
}
