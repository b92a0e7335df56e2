package com.sylelix.drawing.base_rebuild;

/**
 * Marker for the contracts' presenters.
 */
public interface BasePresenter {
}
