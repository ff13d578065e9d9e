/*
 * Empty subclass of the SDK's FileWriterCallback, extended by this package's file writer.
 */
package com.fx.data;

import com.zaltero.sdk.common.fxcrt.FileWriterCallback;

public class BaseFileWriter extends FileWriterCallback {
}
