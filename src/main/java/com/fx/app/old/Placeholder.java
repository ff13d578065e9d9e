/*
 * Declares an empty class with no fields or methods.
 */
package com.fx.app.old;

public class Placeholder {
}
