package unnamed;

/**
 * Posted when the player picks a new nickname.
 */
public class NickNameChangedEvent {
    private final String nickName;

    public NickNameChangedEvent(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
