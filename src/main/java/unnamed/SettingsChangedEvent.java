package unnamed;

/**
 * The notification settings have changed.
 */
public class SettingsChangedEvent {
}
