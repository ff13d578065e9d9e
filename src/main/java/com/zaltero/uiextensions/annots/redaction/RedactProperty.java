package com.zaltero.uiextensions.annots.redaction;

public class RedactProperty {
}
