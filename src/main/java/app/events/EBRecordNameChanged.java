package app.events;

/**
 * EventBus Event 会中有人改名
 * Posted when a participant's display name changes in the meeting: the participant's code and
 * the new name.
 */
public class EBRecordNameChanged {

    public final String mUserCode;
    public final String mNewName;

    public EBRecordNameChanged(String userCode, String newName) {
        this.mUserCode = userCode;
        this.mNewName = newName;
    }

    @Override
    public String toString() {
        return "EBRecordNameChanged{userCode=" + mUserCode + ", newName=" + mNewName + '}';
    }
}
