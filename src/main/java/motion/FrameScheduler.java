/*
 * Holds the Choreographer, one FrameTicker callback and a posted flag, so the callback is posted
 * only when not already queued and a host exists.
 */
package motion;

import android.view.Choreographer;

/**
 * 帧调度器
 */
public class FrameScheduler{
    public Choreographer.FrameCallback callback = new FrameTicker(this);
    public boolean posted = false;
    public FrameHost host = null;
    public Choreographer choreographer = null;

    public FrameScheduler(){
        super();
        choreographer = Choreographer.getInstance();
    }

    /**
     * 接收帧回调的宿主
     */
    public interface FrameHost{
    }
}
