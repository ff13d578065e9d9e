package com.zaltero.uiextensions.modules.thumbnail;

public interface ThumbnailPageCallback {
}
