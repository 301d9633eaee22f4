/*
 * Watches an EditText and marks each emoji typed into it with an EmojiSpan.
 */
package emojitext

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.media.capture.TaskHandler
import emoji.EmojiGlyph

/**
 * On each text change outside the layout editor, passes every code point of Unicode type
 * OTHER_SYMBOL in the inserted range to applySpan on a kind-17 TaskHandler.
 */
class EmojiTextWatcher(private val editText: EditText) : TextWatcher {
  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    if (editText.isInEditMode) return
    val spans = TaskHandler(17)
    var i = start
    while (i < start + count) {
      val cp = Character.codePointAt(s, i)
      // Stepping by charCount keeps surrogate pairs whole: U+1F600 takes two chars, so i advances
      // by 2.
      val n = Character.charCount(cp)
      if (Character.getType(cp) == Character.OTHER_SYMBOL.toInt()) spans.applySpan(s, i, i + n, EmojiGlyph(0))
      i += n
    }
  }

  override fun afterTextChanged(s: Editable) {}
}
