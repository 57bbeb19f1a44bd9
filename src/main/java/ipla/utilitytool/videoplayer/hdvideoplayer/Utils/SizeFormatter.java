package ipla.utilitytool.videoplayer.hdvideoplayer.Utils;

import java.util.Locale;

/**
 * Byte counts for display: si counts in powers of 1000 (kB, MB), otherwise of 1024 (KiB, MiB).
 */
public class SizeFormatter {
    public static String format(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exponent = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exponent - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exponent), prefix);
    }
}
