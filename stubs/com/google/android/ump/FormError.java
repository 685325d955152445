// Stand-in for the User Messaging Platform's FormError: why a consent step failed.
package com.google.android.ump;

public class FormError {

    private final String message;

    public FormError(String message) {
        this.message = message;
    }
}
