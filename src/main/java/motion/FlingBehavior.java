/*
 * Drag and fling behavior that drives the target node with a soft spring while a copied node,
 * named "SimulateTouch", stands in for the finger on a very stiff spring. fling aligns both nodes
 * with the touch point, attaches, and starts both springs aimed at that point. setVelocity ends
 * the gesture: it removes both springs, gives the target a speed along the copy's x direction, and
 * clears bounds this behavior set. isAtRest reports only the flinging flag, so FrameTicker
 * detaches the behavior on the first frame after setVelocity.
 */
package motion;

import android.graphics.RectF;

import body.Node;
import dress.DressFiles;
import geometry.Vector;
import joint.SpringConfig;
import joint.SpringNode;
import toast.ToastUtils;

/**
 * 被甩动的View
 * 此类视动画并非动画而更像是拖拽，因为它处理了拖拽动限制以及速度恢复到限制值以内的自动拖拽控制<br/>
 */
public class FlingBehavior extends Behavior{
    //模拟手指的复制刚体节点
    public Node flingNode;
    //连接复制刚体的弹簧
    public SpringNode flingSpring;

    /**
     * Set by fling and cleared only by setVelocity; cancelFling leaves it unchanged.
     */
    public boolean flinging = false;
    public SpringConfig flingSpringConfig;

    public FlingBehavior(){
        super();
        //拖拽的弹簧
        spring = new SpringConfig();
        spring.frequency = 4.0f;
        spring.dampingRatio = 0.20f;

        // Huge frequency and damping ratio 100 make the copy track its target almost rigidly
        // without oscillating.
        flingSpringConfig = new SpringConfig();
        flingSpringConfig.frequency = 2e6f;
        flingSpringConfig.dampingRatio = 100f;
    }

    /**
     * 拖拽一个是否静止由拖拽的完成来决定
     */
    @Override
    public boolean isAtRest(){
        return !flinging;
    }

    @Override
    public void bindNode(Node node){
        //由于此时刚体有两个，原始弹簧在原始刚体上，复制弹簧在复制刚体上
        if(spring != null){
            spring.bodyA = node;
            node.enabled = true;
        }
        if(flingSpringConfig != null){
            flingSpringConfig.bodyA = node;
        }
    }
    @Override
    public void bindSpringNode(){
        if(spring != null){
            spring.bodyB = node;
        }
        // Needs spring to be non-null; the frequency copied here is used by FrameTicker to scale
        // the bounds force.
        node.frequency = spring.frequency;
        if(flingSpringConfig != null){
            //复制刚体是为了drag用的
            flingNode = obtainNode("SimulateTouch", flingNode);
            flingSpringConfig.bodyB = flingNode;
        }
    }
    @Override
    public void stop(){
        // Detaching first removes the springs; the copy is then unlinked from the node list along
        // with any springs left on it.
        super.stop();
        //清理复制刚体
        Node pBody = flingNode;
        if(pBody != null){
            removeNode(pBody);
        }
    }
    @Override
    public boolean detach(){
        // Springs are removed before leaving the running list so no spring keeps pulling a
        // detached node.
        cancelFling();
        return super.detach();
    }
    /**
     * 从手势处开始拖拽
     * <p>
     *     首次拖拽时由弹簧与刚体开始附加模拟手指
     * </p>
     * @param x 速度参考点的位置x
     * @param y 速度参考点的位置y
     * @see #setVelocity(float)
     */
    public void fling(float x, float y){
        // Positions are converted from pixels to node units by dividing by DressFiles.scale.
        Node mTargetBody = this.node;
        Vector origin = mTargetBody.origin;
        origin.x = x/ DressFiles.scale;
        origin.y = 0 / DressFiles.scale;
        // Linking the node to this behavior lets FrameTicker apply the type 0 bounds force to it.
        this.node.attachBehavior(this);
        // Both nodes start from zero velocity so earlier motion does not carry into the new
        // gesture.
        this.node.velocity.setZero();
        if(flingNode != null){
            flingNode.velocity.setZero();
        }
        Vector offset = target.position;
        offset.x = x/ DressFiles.scale;
        offset.y = 0 / DressFiles.scale;
        //与手指对齐
        mTargetBody.position.set(offset);
        Vector reference = mTargetBody.center;
        reference.set(offset);
        reference.add(mTargetBody.offset);

        if(flingNode != null){
            //与手指对齐
            flingNode.position.set(offset);
            reference = flingNode.center;
            reference.set(offset);
            reference.add(flingNode.offset);
        }
        //开启当前动画的运动状态
        flinging = true;
        super.attach();
        /*
            需要把弹簧锚点的位置，也修改成放手的那一刻的位置，否则动画会继续跟踪前面的弹簧力
         */
        if(start(spring)){
            SpringNode springNode = this.spring_;
            springNode.target.set(target.position);
            flingSpring = addSpring(flingSpringConfig, flingNode);
            SpringNode flingSpring = this.flingSpring;
            if(flingSpring != null){
                flingSpring.target.set(target.position);
                flingNode.enabled = true;
            }
        }
    }
    /**
     * Fling cleanup runs only when the main spring was active, and then assumes flingNode exists.
     */
    public final void cancelFling(){
        if(cancel()){
            owner.nodes.removeSpring(flingSpring);
            flingNode.enabled = false;
        }
    }

    /**
     * 设置速度。在动画将要放下的时候使用，以初始化动画的速度<br/>
     * 将速度与拖拽的方向一致
     * @param value 速度的大小
     */
    public void setVelocity(float value){
        // The magnitude comes from value and the sign from the copy's x velocity. Example: value
        // -300 with copy vx 5 gives 300; vx 0 gives 0.
        cancelFling();
        float v2 = 0;
        if(flingNode != null){
            Vector veloocity1 = flingNode.velocity;
            if(veloocity1.x == 0){
                value = 0;
            }else{
                //取复制刚体速度的方向
                value = ToastUtils.abs(value) * (veloocity1.x/ToastUtils.abs(veloocity1.x));
            }
            if(veloocity1.y == 0){
                v2 = 0;
            }else{
                v2 = ToastUtils.abs(0) * (veloocity1.y/ToastUtils.abs(veloocity1.y));
            }

        }
        Vector velocity2 = this.target.velocity;
        velocity2.x = value;
        velocity2.y = v2;
        // Clearing flinging makes isAtRest true, so the next frame detaches this behavior.
        flinging = false;
        RectF rectF = this.node.bounds;
        if(rectF == null) return;
        Behavior animator = this.node.behavior;
        if(animator == null) return;
        //限制区域由此动画设置时，放手后清除限制
        if(animator == this){
            rectF.setEmpty();
        }
    }

    /*
        不会跟踪位置
     */
    @Override
    public void syncPosition(){
    }
    /**
     * Type 0 selects the bounds force in FrameTicker and keeps target velocity in detach.
     */
    @Override
    public int getType(){
        return 0;
    }

}
