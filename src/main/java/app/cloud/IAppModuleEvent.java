package app.cloud;

/**
 * Marks a module that takes part in the app's module events; the cloud panel receives them
 * through its AppModule callbacks.
 */
public interface IAppModuleEvent {
}
