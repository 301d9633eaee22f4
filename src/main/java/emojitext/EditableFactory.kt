/*
 * The editable factory shared by every emoji EditText; watcherClass is the layout's change watcher
 * class when it could be found.
 */
package emojitext

import android.text.Editable

class EditableFactory : Editable.Factory() {
  companion object {
    @JvmField var instance: EditableFactory? = null
    @JvmField val lock = Any()
    @JvmField var watcherClass: Class<*>? = null
  }
}
