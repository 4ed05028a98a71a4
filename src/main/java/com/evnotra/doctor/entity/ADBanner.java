/*
 * Holds one Advertise value, named normal, behind a getter and setter.
 */
package com.evnotra.doctor.entity;

public class ADBanner implements JsonTag {

    private Advertise normal;

    public Advertise getNormal() {
        return normal;
    }

    public void setNormal(Advertise normal) {
        this.normal = normal;
    }
}
