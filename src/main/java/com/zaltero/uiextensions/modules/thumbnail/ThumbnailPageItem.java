package com.zaltero.uiextensions.modules.thumbnail;

public class ThumbnailPageItem {
}
