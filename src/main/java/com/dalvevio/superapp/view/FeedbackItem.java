/*
 * A plain holder whose public fields can be read and changed directly, with no checks on either
 * value.
 */
package com.dalvevio.superapp.view;

/**
 * One row of FeedbackPopupWindow: its title and whether the alert icon (a tap on it opens the
 * popup's notice dialog) shows beside it.
 */
public class FeedbackItem {
    public String title;
    public boolean showAlert;

    public FeedbackItem(String title, boolean showAlert) {
        this.title = title;
        this.showAlert = showAlert;
    }
}
