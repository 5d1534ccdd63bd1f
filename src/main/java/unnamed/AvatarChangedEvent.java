package unnamed;

/**
 * The user has chosen a new avatar; carries its link.
 */
public class AvatarChangedEvent {
    private final String avatarLink;

    public AvatarChangedEvent(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    public String getAvatarLink() {
        return avatarLink;
    }
}
