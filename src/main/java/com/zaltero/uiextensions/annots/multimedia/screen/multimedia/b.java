package com.zaltero.uiextensions.annots.multimedia.screen.multimedia;

public interface b {
}
