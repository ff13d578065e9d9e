package com.zaltero.uiextensions.annots.fileattachment;

public interface IFileAttachmentAnnotContent {
}
