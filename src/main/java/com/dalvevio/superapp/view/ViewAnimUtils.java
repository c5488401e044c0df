package com.dalvevio.superapp.view;

/**
 * The name most timing screens use for PopupAnimator (show/hide with an AnimationCallback).
 */
public class ViewAnimUtils extends PopupAnimator {
}
