// Stand-in for the UC (Aligames) game channel SDK, a sign-in and billing service that can't be had here.
package cn.gundam.sdk.shell.open;

/** The game's parameters for the SDK's init. */
public class ParamInfo {
    private int gameId;
    private UCOrientation orientation;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public UCOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
