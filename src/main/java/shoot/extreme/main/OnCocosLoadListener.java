package shoot.extreme.main;

/**
 * To load specific methods after cocos loading is completed
 *
 */

public interface OnCocosLoadListener {
    /**
     * Implement this to run setup that must wait until cocos loading is complete.
     */
    void onCocosLoaded();
}
