/*
 * Minimal view contract that bindGestureTitle writes through, using string resource ids for
 * summary and title.
 */
package melody.control;

/**@ClassName ControlView */
public interface ControlView{
    void  setSummary(int resId);
    void setTitle(int resId);
    Object getTag();
}
