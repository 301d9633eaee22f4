/*
 * Hosts a popup's content view inside its container.
 */
package widget

import android.view.View

class PopupHost(@JvmField val contentView: View)
