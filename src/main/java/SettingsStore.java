/*
 * Keeps one string per named record store, in its first record. read opens without creating and
 * returns null on any failure. write creates the store when needed, adds or overwrites that
 * record, or deletes the whole store for null. readSettings falls back to DEFAULT_SETTINGS when
 * nothing is saved.
 */
import javax.microedition.rms.RecordStore;

/**
 * Strings kept across starts in the phone's record stores, one store a name.
 */
public final class SettingsStore {

    /**
     * Easy difficulty, music on, shadows off, sound effects on, and both wings at 30 degrees.
     */
    public static final String DEFAULT_SETTINGS = "Easy*On:Off:On#30!30";

    /** The settings: difficulty*music:shadows:sfx#frontWingDegrees!rearWingDegrees */
    public static final String readSettings() {
        String settings = read("settings");
        return settings == null ? DEFAULT_SETTINGS : settings;
    }

    /** The string stored under name, or null. */
    public static final String read(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                // Uses the platform's default encoding, as getBytes does in write, so the two
                // match.
                return new String(store.getRecord(1));
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Stores value under name; null deletes it. */
    public static final void write(String name, String value) {
        try {
            if (value == null) {
                RecordStore.deleteRecordStore(name);
                return;
            }
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                byte[] bytes = value.getBytes();
                // The first write adds the record; later writes replace record 1.
                if (store.getNumRecords() == 0)
                    store.addRecord(bytes, 0, bytes.length);
                else
                    store.setRecord(1, bytes, 0, bytes.length);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // Failures are only printed, and the value is lost.
            System.out.println(new StringBuffer("store ").append(name).append(e).toString());
        }
    }
}
