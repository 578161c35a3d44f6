package lk.bhasha.puvathlk.configs;

/**
 * Process-wide flags shared by the screens.
 */
public class Constantz {
    /**
     * False once the server answers that no further page exists, so endless paging stops.
     */
    public static boolean haspage = true;
}
