/*
 * The fixed settings a camera graph is built from.
 */
package camera

class CameraGraphConfig
