package com.zaltero.uiextensions.annots;

public interface IFlattenEventListener {
}
