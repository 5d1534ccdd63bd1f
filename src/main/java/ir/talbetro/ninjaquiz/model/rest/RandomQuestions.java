package ir.talbetro.ninjaquiz.model.rest;

import java.io.Serializable;
import java.util.List;

/**
 * The questions of one match, passed between the players over the game socket and to the game
 * screen.
 */
public class RandomQuestions implements Serializable {
    private List<Question> questionList;

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }
}
