package com.zaltero.uiextensions;

public class UIExtensionsManager {
    public interface ConfigurationChangedListener {
    }

    public interface ITouchEventListener {
    }

    public interface MenuEventListener {
    }

    public interface OnFinishListener {
    }

    public interface ToolHandlerChangedListener {
    }
}
