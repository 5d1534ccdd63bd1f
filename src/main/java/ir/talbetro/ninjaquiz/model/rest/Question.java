package ir.talbetro.ninjaquiz.model.rest;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * A quiz question with four answers, named as the question send form names them. answer_one is the
 * right one. image may be a path relative to the image host.
 */
public class Question implements Serializable {
    private int id;
    private String title;
    private String image;
    @SerializedName("sender_name")
    private String senderName;
    @SerializedName("answer_one")
    private String answerOne;
    @SerializedName("answer_two")
    private String answerTwo;
    @SerializedName("answer_three")
    private String answerThree;
    @SerializedName("answer_four")
    private String answerFour;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /**
     * The image as a full url: a path not starting with http gets UserPicture.PREFIX. An empty
     * image stays empty.
     */
    public String getNormalImage() {
        if (TextUtils.isEmpty(image) || image.startsWith("http")) {
            return image;
        }
        return UserPicture.PREFIX + image;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getAnswer() {
        return answerOne;
    }

    public boolean isAnswer(String choice) {
        return answerOne != null && answerOne.equals(choice);
    }

    /**
     * The four answers, the right one first.
     */
    public ArrayList<String> creatQuestionArrayList() {
        return new ArrayList<>(Arrays.asList(answerOne, answerTwo, answerThree, answerFour));
    }

    public ArrayList<String> getShuffledChoices() {
        ArrayList<String> choices = creatQuestionArrayList();
        Collections.shuffle(choices);
        return choices;
    }

    /**
     * The three wrong answers in random order; the help hides the first two.
     */
    public ArrayList<String> getHelp() {
        ArrayList<String> wrong = new ArrayList<>(Arrays.asList(answerTwo, answerThree, answerFour));
        Collections.shuffle(wrong);
        return wrong;
    }
}
