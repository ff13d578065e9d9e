package com.zaltero.pdfscan.editimage;

import java.util.ArrayList;

/**
 * A titled group of the page editing list (colour, brightness, contrast) with its options.
 */
public class EditImageGroup {
    private static int nextId;
    public final long id = nextId++;
    public String title;
    public ArrayList<String> options;

    public EditImageGroup(String title, ArrayList<String> options) {
        this.title = title;
        this.options = options;
    }
}
