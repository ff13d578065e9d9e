package com.fx.module.cpdf;

/**
 * Told by DocRegisterDialog when the user sends a new version: message holds the tag and extra
 * the description.
 */
interface VersionRegisterListener {
    void onRegistered(NoticeHolder notice);
}
