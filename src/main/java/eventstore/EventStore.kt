/*
 * A store of transport events: the clocks it stamps them with, its limits, the schema of its
 * database and the provider of the package name it files them under.
 */
package eventstore

import clock.SystemClockSource
import factory.SimpleFactory
import provider.ValueProvider

class SchemaManager

class EventStoreConfig private constructor() {
  companion object {
    @JvmField val defaultConfig = EventStoreConfig()
  }
}

class EventStore(
  val wallClock: SimpleFactory,
  val clock: SystemClockSource,
  val config: EventStoreConfig,
  val schemaManager: SchemaManager,
  val packageName: ValueProvider<*>,
)
