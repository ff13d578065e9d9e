package com.zaltero.uiextensions.annots.freetext.callout;

public interface ICalloutAnnotContent {
}
