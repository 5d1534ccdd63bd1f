package unnamed;

/**
 * Asks the lists that show friends and chats to act on a numeric command (for example reload).
 */
public class CommandEvent {
    private final int command;

    public CommandEvent(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
