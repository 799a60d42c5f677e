/*
 * Plain mutable holder for one event's title, description, start time and duration. Callers fill
 * it through the setters, and SystemCalendarHandler reads it back through the getters when it
 * builds a calendar row; toString prints all four fields for the debug log.
 */
package app.calendar;

public class CalendarEvent {

    private String title;
    private String description;
    private long startMillis;
    /**
     * Length of the event in milliseconds. The end time written to the calendar is startMillis
     * plus this value, so zero gives an event that ends when it starts.
     */
    private long durationMillis;

    public String getDescription() {
        return description;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "CalendarEvent{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", startMillis=" + startMillis +
                ", durationMillis=" + durationMillis +
                '}';
    }
}
