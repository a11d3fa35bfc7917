// Stand-in for the Chartboost SDK's StartError: the exception behind a failure.
package com.chartboost.sdk.events;

public class StartError {
    private final Exception exception;

    public StartError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
