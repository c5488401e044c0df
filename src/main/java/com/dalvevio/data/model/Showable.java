package com.dalvevio.data.model;

/**
 * Marks a model that the device lists show.
 */
public interface Showable {
}
