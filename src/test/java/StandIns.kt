import android.app.Application
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import android.os.Looper
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in servers under stubs/ for the tests, each once per JVM, unless something
 * already listens on its port. A server is a single-file Java program run as
 * `java <sourceFile> <port>` from the project directory; its output goes to target/<name>.log.
 */
object StandIns {
    private const val START_TIMEOUT_MS = 60_000L

    private val started = mutableMapOf<String, Process>()

    /**
     * Returns once 127.0.0.1:port accepts connections, starting sourceFile first if needed.
     */
    @Synchronized
    fun ensureStarted(name: String, port: Int, sourceFile: String) {
        // A server started here is not probed again. A server already on the port, started some
        // other way, is used as it is.
        if (started.containsKey(name) || isListening(port)) {
            return
        }
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Running a source file directly with the java launcher needs Java 11 or later, so
        // java.home must point to one.
        val process = ProcessBuilder(java, sourceFile, port.toString())
            .redirectErrorStream(true)
            .redirectOutput(File("target/$name.log"))
            .start()
        started[name] = process
        // The server is stopped when the test JVM exits. waitFor lets it end before the JVM does.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy(); process.waitFor() })
        val deadline = System.currentTimeMillis() + START_TIMEOUT_MS
        while (!isListening(port)) {
            // A server that crashed fails at once, pointing at its log, without waiting out the
            // full 60 s.
            check(process.isAlive) { "$name stand-in exited, see target/$name.log" }
            check(System.currentTimeMillis() < deadline) { "$name stand-in not listening on $port" }
            Thread.sleep(100)
        }
    }

    /**
     * Starts the backend and conference stand-ins, then does what Android does when the app's
     * process starts: the Application exists, and androidx.startup's provider runs AppInitializer.
     */
    fun startApp(): Application {
        // Defaults are 18080 and 18090. LineClient reads the same conference.port property, so
        // both agree on the port.
        ensureStarted("backend", Integer.getInteger("http.proxyPort", 18080), "stubs/backend/BackendServer.java")
        ensureStarted("conference", Integer.getInteger("conference.port", 18090), "stubs/conference/ConferenceServer.java")
        // androidx.startup keeps its initialized set in a static; each call is a new process start,
        // so a test may call it again to restart the app.
        androidx.startup.AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        // The authority must match the provider's declared authority, the package name plus
        // ".androidx-startup".
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        return app
    }

    /**
     * Runs the main looper until condition holds, while the app's background threads and the
     * stand-in servers answer; fails after timeoutMs.
     */
    fun waitFor(what: String, timeoutMs: Long = 10_000L, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            // idle runs the tasks posted to the main looper. The sleep gives background threads
            // and the servers time to answer.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private fun isListening(port: Int): Boolean {
        return try {
            // A 500 ms connect limit, and any IOException counts as not listening.
            Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 500) }
            true
        } catch (e: IOException) {
            false
        }
    }
}
