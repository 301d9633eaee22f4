/*
 * Opens a writable database connection by name.
 */
package dbapi

interface DatabaseOpener {
    fun openWritableDatabase(name: String): DatabaseConnection
}
