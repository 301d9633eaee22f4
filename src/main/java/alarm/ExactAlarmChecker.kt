/*
 * Tells whether the app may schedule exact alarms.
 */
package alarm

import android.app.AlarmManager
import android.content.Context
import android.os.Build

object ExactAlarmChecker {
  fun canScheduleExactAlarms(context: Context): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      return true
    }
    return (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()
  }
}
