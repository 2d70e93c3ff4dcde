package com.cydelix.core.base;

/**
 * A view of the screens' MVP contracts; it is handed its presenter.
 */
public interface IView<P> {
    void setPresenter(P presenter);
}
