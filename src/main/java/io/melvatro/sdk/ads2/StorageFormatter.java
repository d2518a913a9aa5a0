/*
 * Formats byte counts as human-readable sizes using 1024-based units.
 */
package io.melvatro.sdk.ads2;

import java.util.Locale;

public class StorageFormatter {

    /**
     * A byte count as text with one decimal, e.g. 12897485 gives "12.3 MB".
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        // Tests run from the largest unit down. For example, 1536 gives "1.5 KB", and 512 stays
        // "512 B" with no decimal.
        if (size >= gb) {
            // Locale.US keeps the dot as the decimal separator whatever the device locale is.
            return String.format(Locale.US, "%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1f MB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1f KB", (float) size / kb);
        }
        return size + " B";
    }
}
