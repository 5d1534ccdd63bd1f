package unnamed;

/**
 * The user has picked an entry of a "more options" menu; carries the entry's name.
 */
public class MoreOptionEvent {
    private final String option;

    public MoreOptionEvent(String option) {
        this.option = option;
    }

    public String getOption() {
        return option;
    }
}
