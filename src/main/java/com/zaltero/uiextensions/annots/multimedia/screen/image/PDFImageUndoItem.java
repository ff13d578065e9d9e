package com.zaltero.uiextensions.annots.multimedia.screen.image;

public class PDFImageUndoItem {
}
