/*
 * Marker interface with no methods; implementing it only makes a type Serializable.
 */
package com.evnotra.doctor.entity;

import java.io.Serializable;

public interface JsonTag extends Serializable {
}
