package com.zaltero.uiextensions.annots.ink;

public class InkAnnotHandler {
}
