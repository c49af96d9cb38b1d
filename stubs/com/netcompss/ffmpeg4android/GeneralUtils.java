/*
 * Stand-in for the outside ffmpeg library's file helper, which cannot be had here.
 */
package com.netcompss.ffmpeg4android;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class GeneralUtils {

    /**
     * Copies the file into the folder under its own name.
     */
    public static void copyFileToFolder(String filePath, String folderPath) throws IOException {
        File file = new File(filePath);
        Files.copy(file.toPath(), new File(folderPath, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
