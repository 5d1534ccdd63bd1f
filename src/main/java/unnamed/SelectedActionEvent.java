package unnamed;

/**
 * The user has picked an action for the selected rows of a list; carries the action's number.
 */
public class SelectedActionEvent {
    private final int action;

    public SelectedActionEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
