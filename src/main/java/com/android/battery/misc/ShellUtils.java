/*
 * Runs shell commands by starting su or sh, writing each command to the process's standard input,
 * and collecting its exit code and both output streams into a CommandResult. The String and List
 * overloads only convert their argument to an array for the array version, which does all the
 * work. checkRootPermission uses that version to test whether su runs a command successfully.
 */
package com.android.battery.misc;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ShellUtils {
    /**
     * Returns true only when "echo root" exits with 0 under su; if su cannot start, the exception
     * leaves the code at -1 and this returns false.
     */
    public static boolean checkRootPermission() {
        if (ShellUtils.execCommand("echo root", true, false).exitCode == 0) {
            return true;
        }
        return false;
    }

    public static CommandResult execCommand(String command, boolean isRoot, boolean needResultMsg) {
        return ShellUtils.execCommand(new String[]{command}, isRoot, needResultMsg);
    }

    public static CommandResult execCommand(List<String> commands, boolean isRoot, boolean needResultMsg) {
        // A null list becomes a null array, which the array overload answers with exit code -1.
        String[] array = commands == null ? null : commands.toArray(new String[0]);
        return ShellUtils.execCommand(array, isRoot, needResultMsg);
    }

    /**
     * Exit code -1 marks null or empty input or a failure before waitFor returned; the output
     * strings are null in the first case and hold whatever was read so far in the second.
     */
    public static CommandResult execCommand(String[] commands, boolean isRoot, boolean needResultMsg) {
        if (commands == null) return new CommandResult(-1, null, null);
        if (commands.length == 0) {
            return new CommandResult(-1, null, null);
        }
        Process process = null;
        DataOutputStream os = null;
        StringBuilder msg = null;
        StringBuilder errorMsg = null;
        int result = -1;
        BufferedReader input = null;
        BufferedReader errorResult = null;

        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; each command is sent as its bytes in the default
                // charset plus a newline and flushed at once.
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // The trailing exit makes the shell end after the last command, so both output streams
            // reach end of file and the read loops finish.
            os.writeBytes("exit\n");
            os.flush();

            msg = new StringBuilder();
            errorMsg = new StringBuilder();
            input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // Both outputs are read while the process runs, the error output on its own thread,
            // so a command that fills a pipe buffer cannot stall before waitFor returns.
            final BufferedReader errorReader = errorResult;
            final StringBuilder errorText = errorMsg;
            Thread errorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String line;
                        while ((line = errorReader.readLine()) != null) {
                            errorText.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            errorThread.start();
            String line;
            while ((line = input.readLine()) != null) {
                // readLine strips line breaks, so the collected output joins lines with no
                // separator.
                msg.append(line);
            }
            errorThread.join();
            result = process.waitFor();
            // Returning here still runs the finally block, which closes the streams and destroys
            // the process.
            if (!needResultMsg) return new CommandResult(result, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (input != null) {
                    input.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // destroy runs even after a normal exit and ends the shell if an exception left it
            // running.
            if (process != null) {
                process.destroy();
            }
        }

        return new CommandResult(result, msg == null ? null : msg.toString(), errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * exitCode is the process exit status or -1; output and errorOutput are null when not
     * requested or not reached.
     */
    public static class CommandResult {
        public int exitCode;
        public String output;
        public String errorOutput;

        public CommandResult(int result, String output, String errorOutput) {
            this.exitCode = result;
            this.output = output;
            this.errorOutput = errorOutput;
        }
    }
}
