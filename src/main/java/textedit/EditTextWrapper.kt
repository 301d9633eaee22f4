/*
 * Wraps an EditText for emoji support.
 */
package textedit

import android.widget.EditText

class EditTextWrapper(@JvmField val editText: EditText)
