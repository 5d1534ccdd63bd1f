package unnamed;

/**
 * Asks a tabbed screen to switch to the given tab. The two extra args are handed to the page that
 * the switch opens.
 */
public class TabChangeEvent {
    private final int tab;
    private final int firstArg;
    private final int secondArg;

    /** Presets nothing on the page: both args are -1. */
    public TabChangeEvent(int tab) {
        this(tab, -1, -1);
    }

    public TabChangeEvent(int tab, int firstArg, int secondArg) {
        this.tab = tab;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    public int getTab() {
        return tab;
    }

    public int getFirstArg() {
        return firstArg;
    }

    public int getSecondArg() {
        return secondArg;
    }
}
