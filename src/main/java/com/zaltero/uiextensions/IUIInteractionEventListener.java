package com.zaltero.uiextensions;

/** Told of each clicked UI element (a button name and a description), e.g. for statistics. */
public interface IUIInteractionEventListener {
    void onUIInteractElementClicked(String button, String desc);
}
