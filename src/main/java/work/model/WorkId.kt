/*
 * The id of a unit of work.
 */
package work.model

data class WorkId(val workSpecId: String)
