/*
 * One recording as the recorder tracks it: its output options, whether it outlives a camera switch
 * (persistent), the events sent to its listener, and the error it was finalized with.
 */
package recorder

class RecordingRecord(val outputOptions: Any?, val persistent: Boolean) {
  val events = ArrayList<Any>()
  var finalizeError = -1
  var finalized = false
  var finalizeCause: Throwable? = null

  fun updateRecordEvent(event: Any, notify: Boolean) {
    if (notify) events.add(event)
  }
}

class ResumeEvent(val options: Any?, val stats: Any?)

class LiveValue {
  @Volatile var value: Any? = null

  fun post(value: Any?) {
    this.value = value
  }
}

class AudioSpec
