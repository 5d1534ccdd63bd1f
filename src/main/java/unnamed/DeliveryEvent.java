package unnamed;

/**
 * A delivery report of a chat message: sender, receiver and the kind of delivery.
 */
public class DeliveryEvent {
    private final int senderId;
    private final int receiverId;
    private final String deliverType;

    public DeliveryEvent(int senderId, int receiverId, String deliverType) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.deliverType = deliverType;
    }
}
