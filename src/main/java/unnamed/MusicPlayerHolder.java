/*
 * Holds one MusicPlayer2, created at class load, for package-wide use.
 */
package unnamed;

final class MusicPlayerHolder {

    private static final MusicPlayer2 instance = new MusicPlayer2();

    private MusicPlayerHolder() {
    }

    static MusicPlayer2 getInstance() {
        return instance;
    }
}
