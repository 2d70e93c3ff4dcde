package com.cydelix.core.base;

/**
 * Marker of a presenter in the screens' MVP contracts.
 */
public interface IPresenter {
}
