/**
 * The ten best championships and the lap record of each track, kept in the record stores.
 */
public final class ScoreTable {

    // 0..9 the championships, best first; 10..14 the lap records of the tracks
    public static String[] names;
    public static long[] values;

    public static final void load() {
        // Loaded once; later calls use the arrays.
        if (names != null)
            return;
        names = new String[15];
        values = new long[15];
        for (int i = 0; i < 15; i++) {
            String entry = SettingsStore.read("score" + i);
            // Entries are name*value, split at the first '*'. A missing entry is the empty slot
            // XXX with 0.
            names[i] = entry == null ? "XXX" : entry.substring(0, entry.indexOf('*'));
            values[i] = entry == null ? 0L : Long.parseLong(entry.substring(entry.indexOf('*') + 1));
        }
    }

    /**
     * Writes through to the store. Callers must have loaded first.
     */
    public static final void store(int i, String name, long value) {
        names[i] = name;
        values[i] = value;
        SettingsStore.write("score" + i, name + "*" + value);
    }

    public static final String getName(int i) {
        load();
        return names[i];
    }

    public static final int getScore(int i) {
        load();
        return (int) values[i];
    }

    public static final String getRecordHolder(int track) {
        return getName(10 + track);
    }

    public static final long getRecordTime(int track) {
        load();
        return values[10 + track];
    }

    /** Puts a championship's score in its place among the ten best, if it is one of them. */
    public static final void addScore(String name, int score) {
        load();
        // Takes the first empty or beaten slot; a tie goes below the held score. Slots below move
        // down one, and the tenth drops out.
        for (int i = 0; i < 10; i++)
            if (names[i].equals("XXX") || score > values[i]) {
                for (int j = 9; j > i; j--)
                    store(j, names[j - 1], values[j - 1]);
                store(i, name, score);
                return;
            }
    }

    /** Keeps a lap time as the track's record when it beats the one held. */
    public static final void addLap(int track, String name, long time) {
        // Zero times are ignored. A held 0 means no record yet.
        if (time > 0L && (getRecordTime(track) == 0L || time < getRecordTime(track)))
            store(10 + track, name, time);
    }
}
