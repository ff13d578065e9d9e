package com.fx.security.aip.flow;

/**
 * Marker interface for flow results.
 */
public interface FlowResult {
}
