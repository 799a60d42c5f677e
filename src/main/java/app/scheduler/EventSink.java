/*
 * Receives payloads with a sequence id; one variant also carries an exit flag.
 */
package app.scheduler;

public interface EventSink {
    void write(optionsEvent.Payload payload, int seqID);

    void writeWithFlag(optionsEvent.Payload payload, int seqID, boolean exitsImmediately);
}
