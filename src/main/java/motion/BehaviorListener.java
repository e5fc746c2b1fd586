package motion;

/**
 * 在{@link Behavior}从{@link BehaviorHost}中被加入或移除时收到通知.
 */
public interface BehaviorListener{
    /**
     * 在动画被移除出动画host时调用
     */
    default void onRemoved(Behavior behavior){

    }
    /**
     * 在动画被加入到动画host时调用
     */
    default void onAdded(Behavior behavior){

    }
}
