/*
 * A running camera graph, built from a CameraGraphConfig.
 */
package graph

interface CameraGraph
