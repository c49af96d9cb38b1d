/*
 * Plain holder for one grid entry with no logic of its own; all three fields stay null until their
 * setters run.
 */
package com.telrotra.model;

/**
 * One story folder in the edit grid: defaultImage "-1" marks the create tile, path is the clip
 * used as its thumbnail.
 */
public class EditStoriesModel {

    private String defaultImage;
    private String folderPath;
    private String path;

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
