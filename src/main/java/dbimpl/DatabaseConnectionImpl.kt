/*
 * A connection on an open Android SQLite database.
 */
package dbimpl

import android.database.sqlite.SQLiteDatabase
import dbapi.DatabaseConnection

class DatabaseConnectionImpl(@JvmField val database: SQLiteDatabase) : DatabaseConnection
