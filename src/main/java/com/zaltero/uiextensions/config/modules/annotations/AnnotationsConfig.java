package com.zaltero.uiextensions.config.modules.annotations;

public class AnnotationsConfig {

    public Object isLoadNote;

    public Object isLoadFileattachment;

    public Object isLoadStamp;

    public Object isLoadTypewriter;

    public Object isLoadCallout;

    public Object isLoadTextbox;

    public Object isLoadHighlight;

    public Object isLoadUnderline;

    public Object isLoadStrikeout;

    public Object isLoadSquiggly;

    public Object isLoadReplaceText;

    public Object isLoadInsertText;

    public Object isLoadMeasure;

    public Object isLoadPencil;

    public Object isLoadSquare;

    public Object isLoadCircle;

    public Object isLoadLine;

    public Object isLoadArrow;

    public Object isLoadPolyLine;

    public Object isLoadPolygon;

    public Object isLoadCloud;

    public Object isLoadAudio;

    public Object isLoadVideo;
}
