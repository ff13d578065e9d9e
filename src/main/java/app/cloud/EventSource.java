package app.cloud;

/**
 * Marks the cloud panel as a source of cloud events (account, folder and transfer changes) for
 * the modules that look it up by the name "cloud".
 */
public interface EventSource {
}
