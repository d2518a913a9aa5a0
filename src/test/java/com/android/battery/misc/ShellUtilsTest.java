/*
 * Runs real shell commands through ShellUtils without root and checks that large standard output
 * and error streams are both read in full and returned.
 */
package com.android.battery.misc;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ShellUtilsTest {

    @Test(timeout = 20000)
    public void outputsLargerThanAPipeBufferDoNotStallTheShell() {
        // Each stream gets about 169 KB, more than a 64 KiB Linux pipe holds, so reading one
        // stream to the end before the other would block; the timeout turns such a hang into a
        // failure.
        ShellUtils.CommandResult result = ShellUtils.execCommand(new String[]{"seq 1 30000", "seq 1 30000 >&2"}, false, true);
        assertEquals(0, result.exitCode);
        assertEquals(result.output, result.errorOutput);
        // 138894 is the digit count of 1 to 30000 (9 + 180 + 2700 + 36000 + 100005), so the lines
        // are joined with no separators.
        assertEquals(138894, result.output.length());

        ShellUtils.CommandResult quiet = ShellUtils.execCommand("seq 1 30000", false, false);
        assertEquals(0, quiet.exitCode);
        // With output not requested, the result's output stays null even though the command
        // printed.
        assertNull(quiet.output);
    }
}
