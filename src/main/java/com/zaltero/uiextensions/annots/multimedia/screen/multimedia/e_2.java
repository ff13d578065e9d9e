package com.zaltero.uiextensions.annots.multimedia.screen.multimedia;

public class e_2 {
}
