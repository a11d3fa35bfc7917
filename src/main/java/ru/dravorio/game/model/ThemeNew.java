/*
 * Holds one theme record; getName turns a null or empty name into an empty string, and the other
 * getters return the fields as stored.
 */
package ru.dravorio.game.model;

import android.text.TextUtils;

public class ThemeNew {
    public String name;
    public String url;
    public int category;
    public String folder;

    /**
     * The arguments map across names: Author goes to folder and PathTheme goes to url.
     */
    public ThemeNew(int IdTheme, String Name, String Author, String PathTheme) {
        this.name = Name;
        this.url = PathTheme;
        this.category = IdTheme;
        this.folder = Author;
    }

    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return "";
    }

    public int getCategory() {
        return category;
    }

    public String getFolder() {
        return folder;
    }

    public String getUrl() {
        return url;
    }
}
