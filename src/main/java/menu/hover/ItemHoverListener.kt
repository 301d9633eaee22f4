/*
 * Told when the pointer leaves or enters a menu item.
 */
package menu.hover

import android.view.MenuItem
import menu.MenuEntry
import menu.MenuModel

interface ItemHoverListener {
    fun removePendingCallbacks(menu: MenuModel, item: MenuItem)

    fun postSubmenuCallback(menu: MenuModel, entry: MenuEntry)
}
