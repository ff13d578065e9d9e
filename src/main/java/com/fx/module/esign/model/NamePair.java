/*
 * A mutable key and value string pair with no behaviour of its own.
 */
package com.fx.module.esign.model;

public class NamePair {
    public String key;
    public String value;
}
