package org.opencv.android;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

/**
 * Stand-in for OpenCV's Android loader, whose native library cannot load on this host: it loads
 * OpenCV's Java bindings for this host through JavaCPP's opencv_java preset instead.
 */
public class OpenCVLoader {

    public static boolean initDebug() {
        try {
            Loader.load(opencv_java.class);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
