package com.zaltero.uiextensions.utils.thread;

public class AppThreadManager {
}
