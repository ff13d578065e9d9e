package com.zaltero.uiextensions.annots.multimedia.screen.multimedia;

public class e_2 {

    public void accept(Throwable throwable) {
        // nothing to do
    }

    public static Object b() {
        return null;
    }
}
