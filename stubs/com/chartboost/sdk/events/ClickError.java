// Stand-in for the Chartboost SDK's ClickError: the exception behind a failure.
package com.chartboost.sdk.events;

public class ClickError {
    private final Exception exception;

    public ClickError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
