import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.Socket
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Another user of the conference stand-in service, speaking its line protocol directly; logs in
 * on creation.
 */
class LineClient(userId: String) {
    /**
     * A 5 s read timeout makes expect fail with a SocketTimeoutException rather than hang when the
     * message never comes.
     */
    private val socket = Socket("127.0.0.1", Integer.getInteger("conference.port", 18090)).apply { soTimeout = 5000 }
    private val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))

    init {
        send("LOGIN", userId, "123")
        expect("LOGIN_OK")
    }

    fun send(vararg fields: String) {
        // Each field is URL-encoded, so a tab or newline inside a field cannot split the line.
        // URLEncoder writes spaces as "+", which URLDecoder turns back.
        val line = fields.joinToString("\t") { URLEncoder.encode(it, "UTF-8") } + "\n"
        socket.getOutputStream().write(line.toByteArray(Charsets.UTF_8))
    }

    /**
     * The next message with this name, as decoded fields (the name first); others are skipped.
     */
    fun expect(name: String): List<String> {
        while (true) {
            // Messages skipped here are gone, so a later expect cannot see them.
            val fields = reader.readLine().split("\t").map { URLDecoder.decode(it, "UTF-8") }
            if (fields[0] == name) {
                return fields
            }
        }
    }

    fun close() = socket.close()
}
