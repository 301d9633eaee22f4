/*
 * The printing plugin's callback for an HTML render of one print job, which reports to the plugin's
 * channel.
 */
package htmlprint

import io.flutter.plugin.common.MethodChannel

class HtmlRenderCallback(@JvmField val job: PrintJob)

class PrintJob(@JvmField val plugin: PrintingPlugin, @JvmField val jobId: Int)

class PrintingPlugin(@JvmField val channel: MethodChannel)
