/*
 * Holds the parameters of a conversation-list request as four fields with getters and setters, and
 * is Serializable through JsonTag.
 */
package com.evnotra.doctor.entity;

public class ConvListInfoParams implements JsonTag {
    /**
     * Starts as an empty string rather than null, so a no-argument instance reports "" here while
     * the three int fields report 0.
     */
    private String conv_IDs = "";
    private int data_type;
    private int pIndex;
    private int pSize;

    public ConvListInfoParams() {
    }

    public ConvListInfoParams(String conv_IDs, int data_type, int pIndex, int pSize) {
        // Each argument is stored as given, so a null conv_IDs passed here replaces the
        // empty-string default.
        this.conv_IDs = conv_IDs;
        this.data_type = data_type;
        this.pIndex = pIndex;
        this.pSize = pSize;
    }

    public String getConv_IDs() {
        return conv_IDs;
    }

    public void setConv_IDs(String conv_IDs) {
        this.conv_IDs = conv_IDs;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public int getpIndex() {
        return pIndex;
    }

    public void setpIndex(int pIndex) {
        this.pIndex = pIndex;
    }

    public int getpSize() {
        return pSize;
    }

    public void setpSize(int pSize) {
        this.pSize = pSize;
    }
}
