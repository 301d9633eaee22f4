/*
 * A data store: collected through a transform, or read as a flow of its data.
 */
package store

import context.CallContext
import flow.DataFlow
import function.Transform

interface StoreAccess {
    fun collectWith(scope: CallContext, collector: Transform): Any?

    fun getData(): DataFlow
}
