/*
 * Holds one album for the photo picker; only the photo count can change after construction, one
 * step at a time through increaseCount.
 */
package com.sytalor.todaybusiness.bean;

/**
 * A photo album: its name, how many photos it holds, the path of its cover photo (the most
 * recent one) and whether it is the album shown.
 */
public class ReleaseAlbumModel {
    private final String name;
    private int count;
    private final String recent;
    private final boolean check;

    public ReleaseAlbumModel(String name, int count, String recent, boolean check) {
        this.name = name;
        this.count = count;
        this.recent = recent;
        this.check = check;
    }

    /**
     * Albums built this way are never the one shown.
     */
    public ReleaseAlbumModel(String name, int count, String recent) {
        this(name, count, recent, false);
    }

    /**
     * Adds one photo, e.g. a count of 3 becomes 4.
     */
    public void increaseCount() {
        count++;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getRecent() {
        return recent;
    }

    public boolean isCheck() {
        return check;
    }
}
