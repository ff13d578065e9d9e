/*
 * A single-method action callback, plus an empty abstract adapter that leaves onAction for
 * subclasses to define.
 */
package com.fx.app.event;

public interface ActionCallback2 {
    void onAction();

    /**
     * 动作回调适配器 仅重写需要的回调方法
     */
    abstract class ActionCallbackAdapter implements ActionCallback2{

    }
}
