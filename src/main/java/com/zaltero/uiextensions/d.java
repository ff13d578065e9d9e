package com.zaltero.uiextensions;

public interface d {
}
