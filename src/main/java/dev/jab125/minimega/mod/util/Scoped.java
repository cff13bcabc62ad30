/*
 * Sets the global THIN_TEXT flag to true while one callback runs.
 */
package dev.jab125.minimega.mod.util;

public class Scoped {
    public static boolean THIN_TEXT = false;

    public static <T extends Throwable> void runWithThinText(RunnableWithException<T> runnable) throws T {
        boolean prevVal = THIN_TEXT;
        THIN_TEXT = true;
        try {
            runnable.run();
        } finally {
            // This restores the saved value rather than false, so nested calls keep the outer
            // setting, and it still runs when the callback throws.
            THIN_TEXT = prevVal;
        }
    }

    public interface RunnableWithException<T extends Throwable> {
        void run() throws T;
    }
}
