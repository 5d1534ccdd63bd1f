package unnamed;

/**
 * A choose dialog has been opened.
 */
public class ChooseDialogShownEvent {
}
