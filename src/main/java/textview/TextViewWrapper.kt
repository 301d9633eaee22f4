/*
 * Wraps a TextView for emoji support.
 */
package textview

import android.widget.TextView

class TextViewWrapper(@JvmField val textView: TextView)
