package unnamed;

/**
 * The screen under a popup has resumed.
 */
public class ResumeEvent {
}
