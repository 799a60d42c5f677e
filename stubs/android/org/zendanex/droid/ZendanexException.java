// Stand-in for the native media engine's org.zendanex.droid.ZendanexException (engine not
// available): raised when a device/transport call is made in a state that does not allow it.
package org.zendanex.droid;

public class ZendanexException extends RuntimeException {
  public ZendanexException(String message) {
    super(message);
  }
}
