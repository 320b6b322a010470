/*
 * Holds one recording for SongAdapter, which shows the title and the size formatted by Util.
 */
package com.zentavio.speedtest.Pojo;

/**
 * One recording file: its name, path and size in bytes.
 */
public class SongPojo {

    private String title;
    private String songPath;
    /**
     * Size in bytes; it is 0 until setSongsize is called.
     */
    private long songsize;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public long getSongsize() {
        return songsize;
    }

    public void setSongsize(long songsize) {
        this.songsize = songsize;
    }
}
