/*
 * Runs shell commands through a su process. Each command is written to the process's stdin
 * followed by a newline, then exit is sent, and the combined output is logged once the process
 * ends. In finally, the streams are closed and the process is destroyed. Exceptions from starting
 * the process or writing to it propagate to the caller. The nested interfaces supply command
 * string constants.
 */
package com.rennefen.hs.lib_rennefen_ota.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class RuntimeUtils {

    public static void exeCommands(String... commands) throws Exception {
        Process process = null;
        DataOutputStream processOutput = null;
        InputStream processIn = null;
        StringBuilder sb = new StringBuilder();
        try {
            String[] cmd = {"su"};
            ProcessBuilder processBuilder = new ProcessBuilder(cmd);
            // 合并标准输出（stdout）和标准错误输出（stderr）
            processBuilder.redirectErrorStream(true);
            // Throws if no su binary can be started, for example on a device without root.
            process = processBuilder.start();
            processOutput = new DataOutputStream(process.getOutputStream());
            processIn = process.getInputStream();

            for (String command : commands) {
                processOutput.writeBytes(command);
                processOutput.writeBytes(Commands.COMMAND_LINE_END);
                processOutput.flush();
            }
            processOutput.writeBytes(Commands.SHELL_EXIT);
            processOutput.flush();
            // Closing stdin after exit signals the end of input, so the shell can terminate and
            // the read loop below reaches -1.
            processOutput.close();

            byte[] b = new byte[1024];  //输入缓存
            // Blocks until the shell closes its output stream.
            for (int len; (len = processIn.read(b)) != -1; ) {  //读取输入
                sb.append(new String(b, 0, len, StandardCharsets.UTF_8));
            }
            Log.d("RennefenOTA", "exeCommands: " + sb.toString());
            processIn.close();
        } finally {
            close(processIn);
            close(processOutput);

            destroy(process);
        }
    }

    private static void close(Closeable d) {
        if (d == null) {
            return;
        }

        try {
            d.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void destroy(Process p) {
        if (p != null) {
            p.destroy();
        }
    }

    private interface SHELL {
        /**
         * Format strings use %s placeholders for String.format, source first and then destination.
         */
        String SHELL_COPY = "cat %s>%s";

        String SHELL_EXIT = "exit";

        String SHELL_REBOOT = "reboot";
    }

    private interface ADB {

        String ADB_PUSH = "adb push %s %s";

        String ADB_REMOUNT = "adb remount";

        String ADB_ROOT = "adb root";

        String ADB_SHELL = "adb shell";
    }

    public interface Commands extends ADB, SHELL {

        String COMMAND_LINE_END = "\n";

    }
}
