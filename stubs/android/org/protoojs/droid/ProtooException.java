// Stand-in for the protoo client library's org.protoojs.droid.ProtooException (the library is
// not served by a registry reachable here): a rejected or failed request with its error code.
package org.protoojs.droid;

public class ProtooException extends Exception {
  private final long error;
  private final String errorReason;

  public ProtooException(long error, String errorReason) {
    super(errorReason);
    this.error = error;
    this.errorReason = errorReason;
  }

  public long getError() {
    return error;
  }

  public String getErrorReason() {
    return errorReason;
  }
}
