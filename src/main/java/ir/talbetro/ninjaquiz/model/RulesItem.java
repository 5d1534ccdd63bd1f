package ir.talbetro.ninjaquiz.model;

import java.io.Serializable;

/**
 * A question and its answer from commonQuestions.json.
 */
public class RulesItem implements Serializable {
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
