package com.zaltero.uiextensions;

public interface IInteractionEventListener {
}
