/*
 * The start token of each unit of work, made on first request.
 */
package work.tokens

import work.impl.StartToken
import work.model.WorkId

class TokenStore {
  val tokens = HashMap<WorkId, StartToken>()

  fun remove(id: WorkId): StartToken = tokens.remove(id)!!

  fun tokenFor(id: WorkId): StartToken = tokens.getOrPut(id) { StartToken(id) }
}
