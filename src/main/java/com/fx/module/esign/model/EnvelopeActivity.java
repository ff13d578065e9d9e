package com.fx.module.esign.model;

/**
 * One entry of an envelope's activity history, as SignApiClient reads it from the envelope
 * details.
 */
public class EnvelopeActivity {
}
