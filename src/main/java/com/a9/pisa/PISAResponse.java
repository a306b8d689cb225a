package com.a9.pisa;

/**
 * Base class of every PISA response: the status ("SUCCESS" or "FAILURE"), and on failure the
 * server's message and error code.
 */
public class PISAResponse {
    private String status;
    private String message;
    private String code;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
