/*
 * Holds an action's type, time stamp and note text; only the note can be read back, and
 * MainActivity does so to append it.
 */
package com.alnora.yncss.trace;

/**
 * One action on a trace; type 2 is a note.
 */
public class TraceAction {

    private int type;
    private long timeStamp;
    private String actionNote;

    public void setType(int type) {
        this.type = type;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getActionNote() {
        return actionNote;
    }

    public void setActionNote(String actionNote) {
        this.actionNote = actionNote;
    }
}
