/*
 * Single-method callback that receives a result as a plain Object.
 */
package ru.dravorio.game.ui.components;

public interface ICallback
{
    public abstract void onResult (Object param);
}
