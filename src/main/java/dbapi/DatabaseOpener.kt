/*
 * Opens a writable database connection by name.
 */
package dbapi

interface DatabaseOpener {
    fun openWritableDatabase(str: String): DatabaseConnection
}
