package binding;

/**
 * Ids of the binding variables declared in the app's layouts; 0 (_all) means every property.
 */
public class BR {
  public static final int _all = 0;

  public static final int allDay = 1;

  public static final int appointment = 2;

  public static final int fragment = 3;

  public static final int meetingId = 4;

  public static final int ongoing = 5;

  public static final int pendingId = 6;
}
