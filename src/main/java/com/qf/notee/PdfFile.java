/*
 * Plain holder read through two getters; the constructor takes null for either field without a
 * check, and the getter then returns null.
 */
package com.qf.notee;

/**
 * Holds one PDF's file name and absolute path. With no setters, it never changes after construction.
 */
public class PdfFile {

    private String name;
    private String path;

    public PdfFile(String name, String path){
        this.name=name;
        this.path=path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
