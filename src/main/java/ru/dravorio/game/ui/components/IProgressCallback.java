/*
 * Single-method callback that receives progress reported as an int.
 */
package ru.dravorio.game.ui.components;

public interface IProgressCallback
{
    public abstract void onProgress (int progress);
}
