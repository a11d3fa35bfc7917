package ru.dravorio.game;

/**
 * Argument keys with which a fragment added over the home screen records the one it hides.
 */
public interface IDBFragmentConstants {
    /**
     * Holds a container id; 0 means unset, and then the name key is used.
     */
    String KEY_ID_FRAGMENT = "id_fragment";
    String KEY_NAME_FRAGMENT = "name_fragment";
}
