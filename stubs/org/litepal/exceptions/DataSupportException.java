// Working replacement, written for this project, of the part of LitePal that the app calls; the
// real library is not served here.
package org.litepal.exceptions;

/** Thrown where the database refuses what DataSupport asked of it. */
public class DataSupportException extends RuntimeException {
    public DataSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
