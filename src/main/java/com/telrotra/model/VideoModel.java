/*
 * Plain data holder whose fields start null and are filled by setters; only the list getter adds
 * behaviour.
 */
package com.telrotra.model;

import java.util.ArrayList;

/**
 * A clip (path and the direction it was recorded in) and the clip paths of its story folder.
 */
public class VideoModel {

    private ArrayList<String> videoFolderList;
    private String path;
    private String orientation;

    /**
     * A folder with no clips yet sets no list; an empty one is handed back then.
     */
    public ArrayList<String> getVideoFolderList() {
        // The list made here is stored, so later calls return that same object and anything added
        // to it stays in the model.
        if (videoFolderList == null) {
            videoFolderList = new ArrayList<>();
        }
        return videoFolderList;
    }

    public void setVideoFolderList(ArrayList<String> videoFolderList) {
        this.videoFolderList = videoFolderList;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
