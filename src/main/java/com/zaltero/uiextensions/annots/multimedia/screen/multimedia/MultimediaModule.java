package com.zaltero.uiextensions.annots.multimedia.screen.multimedia;

public class MultimediaModule {
}
