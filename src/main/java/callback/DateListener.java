/*
 * Single-method callback that receives one Date value from its caller.
 */
package callback;

import java.util.Date;

public interface DateListener {
    void accept(Date date);
}
