/**
 * The player's name and the cell chosen on the Enter Name screen's letter grid (10 x 3 cells of 16 x 16).
 */
public final class PlayerInfo {

    /**
     * Empty until a name is entered; each Player2 copies it when built.
     */
    public static String name = "";
    public static int gridX;
    public static int gridY;
}
