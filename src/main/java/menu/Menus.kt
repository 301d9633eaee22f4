/*
 * A cascading menu popup: the menus it shows, their entries, and the delayed opening of a hovered
 * submenu.
 */
package menu

import android.os.Handler
import app.callback.MultiCallback

class MenuModel {
    @JvmField var expanded: MenuEntry? = null
}

class MenuEntry

class MenuInfo(@JvmField val menu: MenuModel)

class MenuPopup(@JvmField val handler: Handler) {
    @JvmField val shownMenus = ArrayList<MenuInfo>()
}

class SubmenuRunnable(
    private val callback: MultiCallback,
    private val next: MenuInfo?,
    private val entry: MenuEntry,
    private val menu: MenuModel
) : Runnable {
    override fun run() {
        if (next != null) {
            (callback.target as MenuPopup).shownMenus.remove(next)
        }
        menu.expanded = entry
    }
}
