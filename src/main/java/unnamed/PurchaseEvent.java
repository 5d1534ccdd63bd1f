package unnamed;

/**
 * Posted after a purchase has been completed, so screens showing packages or coins refresh.
 */
public class PurchaseEvent {
}
