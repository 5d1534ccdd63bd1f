package unnamed;

/**
 * Progress of a coin award being applied: 2 once it is done.
 */
public class CoinUpdateStateEvent {
    private final int state;

    public CoinUpdateStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
