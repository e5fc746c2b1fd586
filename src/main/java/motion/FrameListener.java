/*
 * Callback that FrameTicker invokes for a behavior after each frame update.
 */
package motion;

public interface FrameListener{
    /**
     * 在动画更新一帧时通知，此时行为的值可读.
     *
     * @see Behavior#getValue()
     */
    void onFrame(Behavior behavior);
}
