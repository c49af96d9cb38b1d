/*
 * Stand-in for the outside ffmpeg library's loader, which cannot be had here: it runs the command
 * through Debian's ffmpeg on PATH instead of a bundled native build.
 */
package com.netcompss.loader;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class LoadJNI {

    /**
     * Runs args (args[0] is "ffmpeg") in workFolder, logs its output and waits; a non-zero exit
     * fails.
     */
    public void run(String[] args, String workFolder, Context context) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(args).directory(new File(workFolder)).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            Log.i("ffmpeg4android", line);
        }
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            throw new IOException(args[0] + " exited with " + exitCode);
        }
    }
}
