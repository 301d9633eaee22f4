/*
 * Pairs a fixed config with a graph that must be assigned before any read.
 */
package camera

import graph.CameraGraph

/**
 * Holds a [CameraGraphConfig] together with a [CameraGraph] that is assigned later.
 */
class CameraGraphHolder(
  val concrete: CameraGraphConfig
) {
  lateinit var cameraGraph: CameraGraph
}
