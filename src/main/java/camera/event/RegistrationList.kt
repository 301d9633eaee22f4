/*
 * The registrations of an event source, locked on the list itself.
 */
package camera.event

import camera.core.Registration

class RegistrationList {
    @JvmField val entries = ArrayList<Registration>()
}
