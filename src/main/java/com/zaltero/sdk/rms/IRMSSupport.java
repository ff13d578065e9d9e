/*
 * Declares the protected-content operations: begin and end a session described by an RMSEnvelope,
 * encrypt or decrypt streams by id, and fetch identity and extra data.
 */
package com.zaltero.sdk.rms;

interface IRMSSupport {
    int beginRms(boolean m_isOpen, byte[] buffer, RMSEnvelope envelope);

    byte[] decryptStream(int stream_id, byte[] buffer);

    byte[] encryptStream(int stream_id, byte[] buffer);

    int endRms(int stream_id);

    String getContentId();

    String getOwner();

    String getCurrentUser();

    byte[] getWrapperData(int type);

    byte[] getRightExtension();

    byte[] getWatermark();
}
