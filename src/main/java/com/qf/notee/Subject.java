/*
 * Holds one subject's display name, set once and read through getName.
 */
package com.qf.notee;

public class Subject {

    private String name;

    public Subject(String name){
        this.name=name;

    }

    public String getName() {
        return name;
    }
}
