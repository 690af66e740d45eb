package com.wsmediaq.qd

import java.io.File
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.system.exitProcess

/**
 * The app's start: `mvn -q test-compile exec:exec [-Dsteps=FILE]` runs the manifest's launcher under
 * Robolectric against the backend stand-in on loopback, then the steps of FILE (one a line: a remote
 * key such as DPAD_DOWN, ENTER or BACK; `long <KEY>`, the key held past the long-press time; `text <string>`;
 * `wait <ms>`; `shot <name>`), prints the texts
 * of the screen it reaches and saves target/screenshots/launch.png.
 */
object Launch {
    @JvmStatic fun main(args: Array<String>) {
        // A first argument overrides -Dsteps; the test reads the system property because JUnit
        // passes it no arguments.
        args.firstOrNull()?.let { System.setProperty("steps", it) }
        val r = JUnitCore.runClasses(LaunchRun::class.java)
        r.failures.forEach { println(it.trace) }
        // Exit code 0 only if the run passed; exitProcess ends the JVM even with threads still
        // running.
        exitProcess(if (r.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class LaunchRun {
    @Test fun launch() {
        val host = AppHost().start()
        println("launcher: ${host.launcher}, backend stand-in on ${host.backend.url()}")
        // With no steps property, or a blank one, only the start screen is reported.
        System.getProperty("steps")?.takeIf { it.isNotBlank() }?.let { File(it).readLines() }?.forEach {
            println("> $it")
            host.step(it)
        }
        println("screen: ${host.screen().javaClass.simpleName}")
        host.texts().forEach { println("  $it") }
        host.outside.forEach { println("  started outside the app: ${it.action} ${it.data} ${it.type}") }
        println("screenshot: ${host.shot("launch").absolutePath}")
    }
}
