/*
 * Per-frame physics step posted through the Choreographer. It clears visited flags, then moves
 * each enabled node once: it adds the bounds force, applies force and damping, solves each
 * attached spring once with a soft constraint over four warm-started iterations, and moves center
 * and position. Afterwards each running behavior reads back its velocity, is applied, notifies its
 * FrameListener and is detached when at rest. The callback is then removed when nothing runs or
 * posted again for the next frame.
 */
package motion;

import android.graphics.RectF;
import android.view.Choreographer;

import java.util.Iterator;

import body.Node;
import body.NodeList;
import dress.DressFiles;
import geometry.Vector;
import joint.SpringNode;
import linked.Entry;
import matrix.Matrix2;

public final class FrameTicker implements Choreographer.FrameCallback{
    public final FrameScheduler scheduler;

    public FrameTicker(FrameScheduler scheduler){
        super();
        this.scheduler = scheduler;
    }

    @Override
    public final void doFrame(long frame){
        FrameScheduler scheduler = this.scheduler;
        // A Choreographer callback fires once per post, so posted is cleared first to allow the
        // repost at the end.
        scheduler.posted = false;
        // With no host no step runs and nothing is reposted, so frames stop.
        if(scheduler.host == null)return;
        BehaviorHost host = (BehaviorHost) scheduler.host;
        NodeList manager = host.nodes;
        //目前只支持固定时间步长
        float dt = DressFiles.timeStep;
        // Flags are reset so each node is moved once and each spring, reachable from both bodies,
        // is solved once per frame.
        Node b = manager.firstNode;
        while(b != null){
            b.visited = false;
            b = b.next;
        }
        SpringNode j = manager.firstSpring;
        while(j != null){
            j.visited = false;
            j = j.next;
        }
        b = manager.firstNode;
        while(b != null){
            if(!b.visited && b.enabled && b.bodyType != 0){
                // The bounds force points back toward the nearest edge in proportion to the
                // overshoot, times stiffness (2πf)²·m. Example: left 0, x -0.5, frequency 4, mass
                // 1 gives ks about 631.7 and force.x about 315.8.
                if(b.bounds != null && !b.bounds.isEmpty()){
                    Behavior animator = b.behavior;
                    if(animator != null){
                        switch(animator.getType()){
                            case 0:
                                RectF bounds = b.bounds;
                                float minX = bounds.left;
                                float maxX = bounds.right;
                                float minY = bounds.top;
                                float maxY = bounds.bottom;
                                Vector pos = b.position;
                                if(pos.x < minX){
                                    b.force.x = minX - pos.x;
                                }else if(pos.x > maxX){
                                    b.force.x = maxX - pos.x;
                                }
                                if(pos.y < minY){
                                    b.force.y = minY - pos.y;
                                }else if(pos.y > maxY){
                                    b.force.y = maxY - pos.y;
                                }
                                //简化的弹簧力
                                float w = 6.2831855f*b.frequency;
                                float ks = w*w*b.mass;
                                b.force.mul(ks*1.0f);
                                break;
                        }
                    }
                }
                //如果受到拖拽力则加上拖拽力
                Vector currentVelocity = b.velocity;
                Vector springForce = b.force;
                // Force becomes acceleration through invMass, then a velocity change through dt.
                springForce.mul(b.invMass);
                //先融合加速度
                springForce.x *= dt;
                springForce.y *= dt;
                //再融合速度
                currentVelocity.add(springForce);
                //加上阻尼
                currentVelocity.mul(1.0f/(b.damping*dt + 1));
                Entry springHead = b.links;
                while(springHead != null){
                    SpringNode spring = (SpringNode) springHead.spring;
                    //是否处理了弹簧
                    if(!spring.visited){
                        spring.visited = true;
                        Node child = (Node) springHead.other;
                        //虚拟节点或者拖拽节点不参与
                        if(!child.visited && child.enabled){
                            // Soft constraint terms: ω = 2πf, kv = 2mζω, kf = ω²m·dt, gamma =
                            // 1/((kv+kf)dt), beta = kf·gamma. Example: f 4, ζ 0.2, m 1, dt 0.02
                            // gives gamma about 2.204 and beta about 27.84; if w is not above
                            // float epsilon, gamma keeps its earlier value.
                            float invMass = spring.invMass = b.invMass;
                            float k = 6.2831855f*spring.frequency;
                            float kv = 2f*b.mass*spring.dampingRatio*k;
                            float kf = k*k*b.mass*dt;
                            float w = kv + kf;
                            if(w > 1.1920929e-07f)spring.gamma = w * dt;
                            if(spring.gamma != 0)spring.gamma = 1f/spring.gamma;
                            spring.beta = kf*spring.gamma;
                            //有效质量矩阵求逆
                            Matrix2 mass = spring.mass;
                            Vector column1 = (Vector) mass.column1;
                            float diagonal = invMass + spring.gamma;
                            column1.x = diagonal;
                            Vector column2 = (Vector) mass.column2;
                            column2.y = diagonal;
                            float column2X = column2.x;
                            float column1Y = column1.y;
                            float det = diagonal*diagonal - column2X*column1Y;
                            if(det != 0){
                                det = 1f/det;
                            }
                            float inverse = column1.x = diagonal*det;
                            float negativeDet = -det;
                            column2.x = column2X*negativeDet;
                            column1.y = negativeDet*column1Y;
                            column2.y = inverse;
                            //位置误差
                            Vector error = spring.error;
                            error.set(b.center);
                            error.sub(spring.anchor);
                            error.sub(spring.target);
                            error.mul(spring.beta);
                            //用上一帧的冲量预热速度
                            currentVelocity = b.velocity;
                            Vector ref = spring.impulse;
                            currentVelocity.x = ref.x*spring.invMass + currentVelocity.x;
                            currentVelocity.y = spring.invMass*ref.y + currentVelocity.y;
                            // Each pass computes impulse = -M⁻¹(v + error + gamma·accumulated),
                            // adds it to the accumulated impulse, and adds it to the velocity
                            // scaled by invMass.
                            for(int iteration = 0; iteration < 4; iteration++){
                                Vector impulse = spring.temp;
                                impulse.set(spring.impulse);
                                impulse.mul(spring.gamma);
                                impulse.add(spring.error);
                                impulse.add(b.velocity);
                                impulse.x = -impulse.x;
                                impulse.y = -impulse.y;
                                Matrix2 matrix = spring.mass;
                                Vector first = (Vector) matrix.column1;
                                float productX = first.x*impulse.x;
                                Vector second = (Vector) matrix.column2;
                                float impulseY = impulse.y;
                                float newX = impulse.x = second.x*impulseY + productX;
                                impulse.y = second.y*impulseY + first.y*newX;
                                spring.impulse.add(impulse);
                                impulse.mul(spring.invMass);
                                b.velocity.add(impulse);
                            }
                        }
                    }
                    springHead = (Entry) springHead.next;
                }
                /*
                   修改位置
                */
                currentVelocity = b.velocity;
                Vector c = b.center;
                c.x += currentVelocity.x*dt;
                c.y += currentVelocity.y*dt;
                Vector currentPosition = b.position;
                currentPosition.x = c.x - b.offset.x;
                currentPosition.y = c.y - b.offset.y;
                b.visited = true;
                b.force.setZero();
            }
            b = b.next;
        }
        // Behaviors are updated only after every node has moved, so their read-back values reflect
        // the whole step.
        Iterator<Behavior> iterator = host.running.iterator();
        while(iterator.hasNext()){
            Behavior animLite =  iterator.next();
            if(animLite == null) continue;
            animLite.computeVelocity();
            host.applyBehavior(animLite);
            if(host.frameListeners != null){
                FrameListener listener = host.frameListeners.get(animLite);
                if(listener != null) listener.onFrame(animLite);
            }
            if(animLite.isAtRest()){
                animLite.detach();
            }
        }
        //改变状态，停止帧调度
        if(host.running.isEmpty()){
            if(!host.scheduled) return;
            FrameScheduler hostScheduler = host.scheduler;
            if(hostScheduler.posted){
                hostScheduler.choreographer.removeFrameCallback(hostScheduler.callback);
                hostScheduler.posted = false;
            }
            host.scheduled = false;
            return;
        }
        //仍有动画，继续调度下一帧
        FrameScheduler hostScheduler = host.scheduler;
        if(!hostScheduler.posted && hostScheduler.host != null){
            hostScheduler.choreographer.postFrameCallback(hostScheduler.callback);
            hostScheduler.posted = true;
        }
    }
}
