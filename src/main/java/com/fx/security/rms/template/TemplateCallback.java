package com.fx.security.rms.template;

/**
 * Result callback of the template and picker requests made by the RMS flows.
 */
public interface TemplateCallback<T> extends ResultCallback<T> {
}
