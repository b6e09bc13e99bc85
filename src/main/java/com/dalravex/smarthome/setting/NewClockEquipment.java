/*
 * Holds eight string properties of one timer-mode entry, each read and written through a plain
 * getter and setter pair. Every field starts as null and no setter checks or converts its value,
 * so callers must handle null or empty strings themselves.
 */
package com.dalravex.smarthome.setting;

/**
 * 定时模式配置类
 */
public class NewClockEquipment {
    /**
     * Every field is set one at a time through its own setter; there is no constructor that fills
     * them.
     */
    private String fname;
    private String timeactionall;
    private String	name;
    private String	label;
    private String	image;
    private String	spatialName;
    private String	spatialLabel;
    private String	setFlag;

    public String getFname() {
        return fname;
    }
    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getTimeactionall() {
        return timeactionall;
    }

    public void setTimeactionall( String timeactionall ) {
        this.timeactionall = timeactionall;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel( String label ) {
        this.label = label;
    }

    public String getImage() {
        return image;
    }

    public void setImage( String image ) {
        this.image = image;
    }

    public String getSpatialName() {
        return spatialName;
    }

    public void setSpatialName( String spatialName ) {
        this.spatialName = spatialName;
    }

    public String getSpatialLabel() {
        return spatialLabel;
    }

    public void setSpatialLabel( String spatialLabel ) {
        this.spatialLabel = spatialLabel;
    }

    public String getSetFlag() {
        return setFlag;
    }

    public void setSetFlag( String setFlag ) {
        this.setFlag = setFlag;
    }
}
