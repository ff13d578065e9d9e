/*
 * An empty class with no fields or methods, so it carries neither data nor behaviour.
 */
package com.fx.module.esign.model;

public class PageListener {
}
