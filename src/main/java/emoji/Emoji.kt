/*
 * Emoji processing: the glyph found in a text, the span that marks it, the callback told of each
 * glyph, and the spannable the spans are put on.
 */
package emoji

import android.text.Spannable

class EmojiGlyph(val cacheFlags: Int)

class EmojiSpan(val glyph: EmojiGlyph)

interface EmojiProcessCallback {
  fun applySpan(sequence: CharSequence, start: Int, end: Int, glyph: EmojiGlyph): Boolean

  fun getResult(): Any?
}

class SpannableWrapper(private val spannable: Spannable) : Spannable by spannable {
  override fun toString() = spannable.toString()
}
