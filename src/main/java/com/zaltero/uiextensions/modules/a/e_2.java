package com.zaltero.uiextensions.modules.a;

public class e_2 {

    public Object c() {
        return null;
    }

    public Object a() {
        return null;
    }

    public static int b() {
        return 0;
    }

    public void accept(Throwable throwable) {
        // nothing to do
    }
}
