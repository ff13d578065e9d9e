package com.zaltero.uiextensions.annots.polygon;

public interface PolygonAnnotContent {
}
