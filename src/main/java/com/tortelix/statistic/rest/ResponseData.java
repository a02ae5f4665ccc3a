package com.tortelix.statistic.rest;

import java.io.Serializable;

/**
 * Base of the server's answers; error is true when the server reports a failure.
 */
public class ResponseData implements Serializable {
    private boolean error;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
