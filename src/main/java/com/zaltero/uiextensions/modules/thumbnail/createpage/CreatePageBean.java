package com.zaltero.uiextensions.modules.thumbnail.createpage;

public class CreatePageBean {
    public interface PageSize {
    }
}
