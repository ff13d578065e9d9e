package com.zaltero.uiextensions.controls.propertybar.a;

public interface a_2 {

    void a(com.zaltero.uiextensions.DocumentManager manager);

    void b(com.zaltero.uiextensions.DocumentManager manager, com.zaltero.uiextensions.IUndoItem item);

    void c(com.zaltero.uiextensions.DocumentManager manager, com.zaltero.uiextensions.IUndoItem item);

    void d(com.zaltero.uiextensions.DocumentManager manager, com.zaltero.uiextensions.IUndoItem item);

    void e(com.zaltero.uiextensions.DocumentManager manager, com.zaltero.uiextensions.IUndoItem item);

    void f(com.zaltero.uiextensions.DocumentManager manager, com.zaltero.uiextensions.IUndoItem item);

    void g(com.zaltero.uiextensions.DocumentManager manager, com.zaltero.uiextensions.IUndoItem item);

    void h(com.zaltero.uiextensions.DocumentManager manager);

    void i(com.zaltero.uiextensions.DocumentManager manager, com.zaltero.uiextensions.IUndoItem item);

    void j(com.zaltero.uiextensions.DocumentManager manager, com.zaltero.uiextensions.IUndoItem item);

    void a(int which);

}
