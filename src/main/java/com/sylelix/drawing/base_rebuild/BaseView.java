package com.sylelix.drawing.base_rebuild;

/**
 * Marker for the contracts' views.
 */
public interface BaseView<P> {
}
