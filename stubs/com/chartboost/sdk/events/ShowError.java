// Stand-in for the Chartboost SDK's ShowError: the exception behind a failure.
package com.chartboost.sdk.events;

public class ShowError {
    private final Exception exception;

    public ShowError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
