/*
 * An open database connection.
 */
package dbapi

interface DatabaseConnection
