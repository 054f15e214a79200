/*
 * Holds one slider page's image as an int, fixed at construction and returned unchanged.
 */
package com.selbevan.setting.ui;

/**
 * One page of a slider: its image.
 */
public class ModuleInfo {

    private final int moduleImage;

    public ModuleInfo(int moduleImage) {
        this.moduleImage = moduleImage;
    }

    public int getModuleImage() {
        return moduleImage;
    }
}
