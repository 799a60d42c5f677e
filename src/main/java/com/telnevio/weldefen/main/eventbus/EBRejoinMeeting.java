/*
 * Event object that carries one of three stages of a meeting rejoin attempt; the stage is fixed at
 * construction and read back through the getter.
 */
package com.telnevio.weldefen.main.eventbus;

public class EBRejoinMeeting {
    
    public enum State {
        PROGRESS, SUCCESS, FAILED
    }
    
    private State state;
    
    public EBRejoinMeeting(State state) {
        this.state = state;
    }
    
    public State getState() {
        return state;
    }
    
    @Override
    public String toString() {
        return "EBRejoinMeeting{" +
                "state=" + state +
                '}';
    }
}
