/*
 * A contextual action mode and the callback that builds and handles its menu.
 */
package actionmode

import android.view.Menu
import android.view.MenuItem

open class ActionMode

interface ActionModeCallback {
  fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean

  fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean

  fun onCreateMenu(mode: ActionMode, menu: Menu): Boolean

  fun onDestroyActionMode(mode: ActionMode)
}
