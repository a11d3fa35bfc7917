/*
 * Receives the menu item whose row was tapped; MenuListAdapter passes the same MenuItemNe instance
 * it bound to that row.
 */
package ru.dravorio.game.ui.components.menu;

public interface ClickMenu {
    void click(MenuItemNe menuItemNe);
}
