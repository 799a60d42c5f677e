package permission.callback;

/**
 * Handed to a rationale: calling execute() goes on with the request (asks the system).
 */
public interface Continuation {

    void execute();
}
