/*
 * Describes one selectable editing item: its TYPE_EDIT category, numeric id, display name,
 * drawable path, selection state, count of failed loads and original local file path. Every field
 * is mutable through a plain setter and has no validation.
 */
package com.renrizo.imageeffect.object;

import com.renrizo.imageeffect.utils.UtilDroid;

public class ItemEditTypeInfo {

    private UtilDroid.TYPE_EDIT typeEdit;
    /**
     * Defaults to 0 until setTypeId is called.
     */
    private int typeId;
    private String typeName;
    private String drawablePath;
    /**
     * Defaults to false, so a new item starts unselected.
     */
    private boolean isSelected;
    private int timesToLoadFail;// how many times loading has failed
    /**
     * Null until setFileLocalPathOriginal is called.
     */
    private String fileLocalPathOriginal;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public UtilDroid.TYPE_EDIT getTypeEdit() {
        return typeEdit;
    }

    public void setTypeEdit(UtilDroid.TYPE_EDIT typeEdit) {
        this.typeEdit = typeEdit;
    }

    public String getDrawablePath() {
        return drawablePath;
    }

    public void setDrawablePath(String drawablePath) {
        this.drawablePath = drawablePath;
    }

    public int getTimesToLoadFail() {
        return timesToLoadFail;
    }

    public void setTimesToLoadFail(int timesToLoadFail) {
        this.timesToLoadFail = timesToLoadFail;
    }

    public String getFileLocalPathOriginal() {
        return fileLocalPathOriginal;
    }

    public void setFileLocalPathOriginal(String fileLocalPathOriginal) {
        this.fileLocalPathOriginal = fileLocalPathOriginal;
    }
}
