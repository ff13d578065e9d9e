/*
 * Holds a page number, a list of pages and an enabled flag.
 */
package com.fx.module.esign.model;

import java.util.List;

public class PageSelection {
    public int pageNumber;
    public List<Integer> pageList;
    public boolean enabled;
}
