/*
 * Holds a menu row's display title and an integer type that click handlers can read back.
 */
package ru.dravorio.game.ui.components.menu;

public class MenuItemNe {
    public String title;
    public int type;
    public MenuItemNe(String title, int type){
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
