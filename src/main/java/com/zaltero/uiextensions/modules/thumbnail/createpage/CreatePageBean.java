package com.zaltero.uiextensions.modules.thumbnail.createpage;

public class CreatePageBean {
    public interface PageSize {
    

        Object SizeLetter = null;

        Object SizeA3 = null;

        Object SizeA4 = null;

        Object SizeLegal = null;

        Object SizeLedger = null;
}

    public void j(int value) {
        // nothing to do
    }

    public void i(int value) {
        // nothing to do
    }

    public void k(int value) {
        // nothing to do
    }

    public void m(int value) {
        // nothing to do
    }

    public float g() {
        return 0f;
    }

    public float a() {
        return 0f;
    }

    public void c() {
        // nothing to do
    }

    public int d() {
        return 0;
    }

    public int b() {
        return 0;
    }

    public int f() {
        return 0;
    }
}
