/*
 * Describes one photo entry by an original path, a big path, a checked flag, a network-photo flag
 * and a position. Both constructors leave position at 0 until setPosition is called. equals and
 * hashCode cover all five fields, so two entries match only when every field matches.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

public class ReleasePhotoModel implements Serializable {

    /**
     * Changing this fixed value breaks deserialization of instances written under the old one.
     */
    private static final long serialVersionUID = 1;
    private String originalPath;
    private String big_path;
    private boolean isChecked;

    private boolean isNetPhoto;
    private int position;

    /**
     * Boolean accessors follow JavaBean naming: isNetPhoto and setNetPhoto, isChecked and
     * setChecked.
     */
    public boolean isNetPhoto() {
        return isNetPhoto;
    }

    public void setNetPhoto(boolean isNetPhoto) {
        this.isNetPhoto = isNetPhoto;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public String getBig_path() {
        return big_path;
    }

    public void setBig_path(String big_path) {
        this.big_path = big_path;
    }

    public ReleasePhotoModel(String originalPath, String big_path,
                             boolean isChecked, boolean isNetPhoto) {
        this.originalPath = originalPath;
        this.big_path = big_path;
        this.isChecked = isChecked;
        this.isNetPhoto = isNetPhoto;
    }

    /**
     * Leaves both paths null, both flags false and position 0.
     */
    public ReleasePhotoModel() {
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public int hashCode() {
        // Mixes the fields in the same order that equals compares them. 1231 and 1237 are the
        // values Boolean.hashCode gives for true and false, and a null path adds 0. Any field
        // added to equals must be added here too.
        int prime = 31;
        int result = 1;
        result = prime * result + ((big_path == null) ? 0 : big_path.hashCode());
        result = prime * result + (isChecked ? 1231 : 1237);
        result = prime * result + (isNetPhoto ? 1231 : 1237);
        result = prime * result + ((originalPath == null) ? 0 : originalPath.hashCode());
        result = prime * result + position;
        return result;
    }

    /**
     * isChecked and position are compared too, so toggling the check or moving the photo makes it
     * unequal to its earlier state. An instance changed while in a HashSet or used as a HashMap
     * key can no longer be found.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // ReleasePhotoModel.
        if (getClass() != obj.getClass())
            return false;
        ReleasePhotoModel other = (ReleasePhotoModel) obj;
        // Two null big paths count as equal; originalPath below follows the same rule.
        if (big_path == null) {
            if (other.big_path != null)
                return false;
        } else if (!big_path.equals(other.big_path))
            return false;
        if (isChecked != other.isChecked)
            return false;
        if (isNetPhoto != other.isNetPhoto)
            return false;
        if (originalPath == null) {
            if (other.originalPath != null)
                return false;
        } else if (!originalPath.equals(other.originalPath))
            return false;
        if (position != other.position)
            return false;
        return true;
    }


}
