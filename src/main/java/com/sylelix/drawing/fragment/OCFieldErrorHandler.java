package com.sylelix.drawing.fragment;

/**
 * Handles field errors by navigating to the field that has the error
 */
public interface OCFieldErrorHandler {
    /**
     * Navigate to the field with the given error
     * @param errorField The field name that has an error
     * @return true if navigation was successful, false otherwise
     */
    boolean navigateToFieldWithError(String errorField);
}
