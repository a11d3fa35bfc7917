package ru.dravorio.game;

/**
 * A dialog button's action.
 */
public interface IYPYCallback {
    /**
     * Called with no arguments, so any data the action needs must be held by the implementation.
     */
    void onAction();
}
