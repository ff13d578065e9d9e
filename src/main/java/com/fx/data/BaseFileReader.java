/*
 * Empty subclass of the SDK's FileReaderCallback, extended by this package's readable data
 * sources.
 */
package com.fx.data;

import com.zaltero.sdk.common.fxcrt.FileReaderCallback;

public class BaseFileReader extends FileReaderCallback {
}
