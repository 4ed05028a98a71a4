package com.evnotra.lib.bznettools;

/**
 * Carries a failed envelope's code and message to the observers.
 */
public class CustomerExection extends RuntimeException {
    public int errorCode;
    public String errorString;

    public CustomerExection(BaseFiled filed) {
        super(filed.error_message);
        this.errorCode = filed.error_code;
        this.errorString = filed.error_message;
    }
}
