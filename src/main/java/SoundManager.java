/*
 * Wraps the MIDP media players for sound. The crash and menu AMR clips are created once in the
 * constructor and held in static fields, so every instance shares them. The play methods prefetch
 * and start a clip, and the stop methods stop and deallocate it. The looping title MIDI is created
 * on demand, guarded by titleStarted, and closed when stopped. All failures are caught and either
 * printed or ignored.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager {

    public static Player titlePlayer;
    public static Player crashPlayer;
    public static Player menuPlayer;
    public static boolean titleStarted = false;

    public SoundManager() {
        try {
            InputStream inputs = getClass().getResourceAsStream("/crash.amr");
            crashPlayer = Manager.createPlayer(inputs, "audio/amr");
            // A loop count of 1 plays each clip once per start.
            crashPlayer.setLoopCount(1);
            // realize() parses the stream here, and deallocate() releases playback resources until
            // a play method prefetches again.
            crashPlayer.realize();
            crashPlayer.deallocate();
            inputs = getClass().getResourceAsStream("/menu.amr");
            menuPlayer = Manager.createPlayer(inputs, "audio/amr");
            menuPlayer.setLoopCount(1);
            menuPlayer.realize();
            menuPlayer.deallocate();
            return;
        } catch(Exception exception) {
            System.out.println(new StringBuffer("sound!").append(exception).toString());
        }
    }

    public final void playCrash() {
        try {
            crashPlayer.prefetch();
            crashPlayer.start();
            return;
        } catch (Exception _ex){
            return;
        }
    }

    /**
     * Runs the same prefetch-and-start steps as playCrash.
     */
    public final void replayCrash() {
        try {
            crashPlayer.prefetch();
            crashPlayer.start();
            return;
        } catch (Exception _ex){
            return;
        }
    }

    public final void playMenu() {
        try {
            menuPlayer.prefetch();
            menuPlayer.start();
            return;
        } catch (Exception _ex){
            return;
        }
    }

    public final void stopCrash() {
        try {
            crashPlayer.stop();
            // Deallocating after stop frees the prefetched resources, so the next play call
            // prefetches again.
            crashPlayer.deallocate();
            return;
        } catch (Exception _ex){
            return;
        }
    }

    public final void stopMenu() {
        try {
            menuPlayer.stop();
            menuPlayer.deallocate();
            return;
        } catch (Exception _ex){
            return;
        }
    }

    public final void playTitleMusic() {
        // The guard stops repeated calls from creating a second looping player.
        if (titleStarted) {
            return;
        }
        try {
            InputStream inputstream = getClass().getResourceAsStream("/title.mid");
            titlePlayer = Manager.createPlayer(inputstream, "audio/midi");
            // A loop count of -1 repeats until stopTitleMusic.
            titlePlayer.setLoopCount(-1);
            titlePlayer.start();
            titleStarted = true;
            return;
        } catch (Exception exception) {
            System.out.println("yadzooks 1");
            // Any partly created player is closed and titleStarted stays false, so a later call
            // tries again.
            if (titlePlayer != null)
                titlePlayer.close();
            titlePlayer = null;
            return;
        }
    }

    public final void stopTitleMusic() {
        try {
            // With no title player, the null reference throws, the exception is caught, and
            // titleStarted is left unchanged.
            titlePlayer.stop();
            titlePlayer.close();
            titlePlayer = null;
            titleStarted = false;
            return;
        } catch (Exception exception) {
            System.out.println("yadzooks 2");
            return;
        }
    }

}
