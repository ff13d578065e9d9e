package com.zaltero.uiextensions.modules.doc.saveas;

public class DocSaveAsModule {

    public Object getPassword() {
        return null;
    }
}
