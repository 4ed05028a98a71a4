package com.evnotra.lib.bznettools;

import java.io.Serializable;

/**
 * The server envelope: {"error_code":0,"error_message":"","data":...,"count":n}.
 * jsonX keeps the raw response text for logging.
 */
public class BaseFiled<T> implements Serializable {
    public int error_code;
    public String error_message;
    public T data;
    public int count;
    public String jsonX;

    public BaseFiled() {
    }

    public BaseFiled(int error_code, String error_message) {
        this.error_code = error_code;
        this.error_message = error_message;
    }
}
