package com.zaltero.uiextensions;

public interface IUndoItem {
}
