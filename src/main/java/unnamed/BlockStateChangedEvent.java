package unnamed;

/**
 * The friendship state with the user on screen has changed; carries the new state.
 */
public class BlockStateChangedEvent {
    private final String state;

    public BlockStateChangedEvent(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
