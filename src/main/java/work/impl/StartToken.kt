/*
 * Proof that a unit of work was started; stopping it needs the same token.
 */
package work.impl

import work.model.WorkId

class StartToken(val id: WorkId)
