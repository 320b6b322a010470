package com.zentavio.speedtest.cleanerservice;

import java.util.ArrayList;

/**
 * One scan result: a process, an app's cache, or a junk file (name is then its path).
 */
public class JunkInfo {
    public String name;
    public String mPackageName;
    public ArrayList<JunkInfo> mChildren = new ArrayList<>();

    @Override
    public String toString() {
        return "JunkInfo{" + name + ", " + mPackageName + ", children=" + mChildren.size() + "}";
    }
}
