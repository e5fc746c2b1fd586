/*
 * Base class for a spring-driven animation that ties a target LocationInfo to a physics Node in
 * the BehaviorHost's node list. addProperty sets the primary property and calls resolveTarget,
 * which shares or creates the LocationInfo and reuses or creates a Node. attach binds initial
 * values, moves the node, adds the behavior to host.running and posts the first frame callback.
 * start and cancel add and remove the driving SpringNode. FrameTicker then calls computeVelocity
 * and isAtRest each frame and detaches the behavior once it rests.
 */
package motion;

import android.view.View;

import java.util.HashMap;

import body.Node;
import body.NodeList;
import dress.DressFiles;
import geometry.Vector;
import joint.SpringConfig;
import joint.SpringNode;
import linked.Entry;
import toast.ToastUtils;

/**
 * 一个物理动画的抽象，由{@link BehaviorHost}进行调用时间管理
 */
public abstract class Behavior{
    /**
     * 目标的数据描述，包括属性值、和属性值的各种变化率
     */
    public LocationInfo target;
    /**
     * 可以用于设置动画目标，例如拖拽动画中可以使用此对象拖拽一个“view”，颜色背景动画中可以设置此对象为一个“view”的背景色对象“ColorDrawable”.
     * <p>
     *   注意：如果目标是View的属性，不要使用{@link #targetObject}设置成一个View，<b>因为动画在执行之前会获取这个view的属性设置为动画的初始值</b>，而如果目标已经被设置为一个相同的View，后续的动画就会忽略之前的动画，而会把此动画的目标值设置为第一个动画的目标值，造成混乱。
     */
    public Object targetObject;
    /**
     * Keyed by BaseDao.name, so a second property with the same name replaces the first; when
     * null, attach binds the initial value from target.value instead.
     */
    public HashMap<String, BaseDao> properties;
    /**
     * The first property passed to addProperty; it decides the node's propertyType in
     * resolveTarget and what getValue returns.
     */
    public BaseDao property = null;
    public SpringConfig spring;
    /**
     * 动画的速度敏感值或者说是变化的灵敏度。
     * <pre>用例：当动画变化量（实际变化值*系数）小于一定范围时可丢弃此此帧，系数由动画自行选择。</pre>
     */
    public float threshold = 1;
    /**
     * True only while spring_ holds a spring added by start; cancel clears it.
     */
    public boolean started = false;
    /**
     * Keeps attach from registering twice and lets detach run only after a matching attach.
     */
    public boolean attached = false;

    /**
     * Must be set before addProperty or attach: resolveTarget returns early without it, and
     * attach, start and cancel dereference it.
     */
    public BehaviorHost owner = null;

    /**
     * May be shared with other behaviors that have the same target and property type, as
     * resolveTarget reuses an existing node.
     */
    public Node node;
    /**
     * 由{@link BehaviorHost#nodes}管理生命周期
     */
    public SpringNode spring_;


    public Behavior(){


    }

    /**
     * Requires this.node: a null node is replaced by a new owner node copying this node's
     * position, body and property types and size, and a given node is only resized; either way it
     * takes this node's velocity and starts disabled.
     */
    public Node obtainNode(String name, Node node){
        if(node == null){
            Node currentNode = this.node;
            //noinspection ConstantConditions
            node = owner.createNode(currentNode.position, currentNode.bodyType, currentNode.propertyType, currentNode.width, currentNode.height, name);
        }else{
            Node currentNode = this.node;
            node.setSize(currentNode.width, currentNode.height);
        }
        node.setVelocity(this.node.velocity);
        //复制出的节点默认不参与运算
        node.enabled = false;
        return node;
    }
    /**
     * Returns false if a spring is already running or addSpring returned null (null config or
     * node), so a second start needs a cancel first.
     */
    public boolean start(SpringConfig config){
        if(!started){
            spring_ = addSpring(config, node);
            if(spring_ != null){
                started = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Aims the spring at the body's current center, pushes it onto the head of the manager's
     * spring list, then puts one Entry on each body's links list so the solver can reach it from
     * either end.
     */
    public SpringNode addSpring(SpringConfig config, Node pBody){
        if(config == null || pBody == null){
            return null;
        }
        // Setting the target here makes the spring start at rest relative to the body instead of
        // pulling it toward an old position.
        config.target.set(pBody.center);
        NodeList manager = owner.nodes;
        SpringNode spring = new SpringNode(manager.tempPosition, config);
        spring.prev = null;
        spring.next = manager.firstSpring;
        if(manager.firstSpring != null) manager.firstSpring.prev = spring;
        manager.firstSpring = spring;
        manager.springCount++;
        //为方便处理把每个弹簧连接从一个节点到另一个节点的连接切换为两个相反方向的弹簧连接
        //顺向弹簧
        spring.edgeA.spring = spring;
        spring.edgeA.other = spring.bodyB;
        spring.edgeA.prev = null;
        // Each edge is pushed onto the head of its body's doubly linked links list, so the newest
        // spring is visited first.
        Entry nextA = spring.bodyA.links;
        spring.edgeA.next = nextA;
        if(nextA != null){
            nextA.prev = spring.edgeA;
        }
        spring.bodyA.links = spring.edgeA;
        //逆向弹簧
        spring.edgeB.spring = spring;
        spring.edgeB.other = spring.bodyA;
        spring.edgeB.prev = null;
        Entry nextB = spring.bodyB.links;
        spring.edgeB.next = nextB;
        if(nextB != null){
            nextB.prev = spring.edgeB;
        }
        spring.bodyB.links = spring.edgeB;
        return spring;
    }
    /**
     * Returns true for any non-null node, even when nodeCount is already 0 and nothing is
     * unlinked.
     */
    public boolean removeNode(Node pBody){
        BehaviorHost owner = this.owner;
        if(pBody == null){
            return false;
        }
        NodeList manager = owner.nodes;
        if(manager.nodeCount > 0){
            //先移除节点上连接的所有弹簧
            Entry next;
            // next is captured before removeSpring so the walk does not depend on the entry's
            // links after its spring is removed.
            for(Entry link = pBody.links; link != null; link = next){
                next = (Entry) link.next;
                SpringNode spring = (SpringNode) link.spring;
                if(spring != null){
                    manager.removeSpring(spring);
                }
                pBody.links = next;
            }
            pBody.links = null;
            //从节点链表中摘除
            Node prev = pBody.prev;
            if(prev != null){
                prev.next = pBody.next;
            }
            Node following = pBody.next;
            if(following != null){
                following.prev = prev;
            }
            if(pBody == manager.firstNode){
                manager.firstNode = following;
            }
            manager.nodeCount--;
        }
        return true;
    }
    /**
     * Removes only the main spring_; returns false when start never succeeded, which callers such
     * as cancelFling use to skip their own cleanup.
     */
    public boolean cancel(){
        if(started){
            owner.nodes.removeSpring(spring_);
            spring_ = null;
            started = false;
            return true;
        }
        return false;
    }
    /**
     * Writes into the SpringConfig, so it only affects springs created later by addSpring.
     */
    public void bindNode(Node node){
        if(spring != null){
            spring.bodyA = node;
            node.enabled = true;
        }
    }
    public void bindSpringNode(){
        if(spring != null){
            spring.bodyB = node;
        }
    }
    /**
     * Converts the pixel offset into node units and adds the node origin. Example: offset.x 200,
     * scale 100, origin.x 1, threshold 1 gives position.x 3.
     */
    public void syncPosition(){
        final LocationInfo target = this.target;
        Vector position = target.position;
        Vector offset = target.offset;
        Node node = this.node;
        position.x = (offset.x / DressFiles.scale + node.origin.x)/threshold;
        position.y = (offset.y / DressFiles.scale + node.origin.y)/threshold;
        applyOffset(node, position);
    }
    /**
     * Writes the node's displacement from its origin into target.value in pixel units. Example for
     * x: position 3, origin 1, scale 100 gives 200.
     */
    public void computeVelocity(){
        final LocationInfo target = this.target;
        Vector position = this.node.position;
        Vector previous = this.node.origin;
        float vx = (position.x - previous.x);
        float vy = (position.y - previous.y) * DressFiles.scale;
        ConfigSource velocity = target.value;
        velocity.x = vx * DressFiles.scale;
        velocity.y = vy;
    }

    /**
     * 将此物理动画放入{@link BehaviorHost}的生命周期管理列表中
     * 如果是第二次调用，可能因为设置了新属性或者在动画包含的过程中其属性值发生了变化
     */
    public void attach(){
        // prepare runs first so subclasses can set up before initial values are bound.
        BehaviorHost owner = this.owner;
        if(!attached){
            prepare();
            //绑定初始值
            if(properties == null){
                final LocationInfo state = this.target;
                ConfigSource velocity = state.value;
                float vx = velocity.x;
                float vy = velocity.y;
                Vector position = state.offset;
                position.x = vx;
                position.y = vy;
            }else{
                for(BaseDao property : properties.values()){
                    if(property != null){
                        property.bindInitialValue(target);
                    }
                }
            }
            // Position must be synced before velocity is computed, since computeVelocity reads the
            // position syncPosition just wrote.
            syncPosition();
            computeVelocity();
            owner.applyBehavior(this);


            //添加到时间管理器的生命周期
            //需要先去除原有的动画
            //不为 -1，说明已经加入到了列表中
            final boolean isAnimating = owner.running.indexOf(this) >= 0;
            // Registration is skipped only when the behavior is already running and frames are
            // already scheduled.
            if(!isAnimating || !owner.scheduled){
                // Another running behavior on the same targetObject and the same node is detached;
                // i steps back because detach removes that entry from running.
                for(int i =0;i < owner.running.size;i++){
                    Behavior animator = (Behavior) owner.running.items[i];
                    if(animator == null)continue;
                    //可能重叠的是同一个view，应当去除原有动画
                    if(animator.targetObject != null && targetObject != null && animator.targetObject == targetObject){
                        if(animator.node != null && node != null && animator.node == node){
                            if(animator.detach()){
                                i--;
                            }
                        }
                    }
                }
                owner.running.add(this);
                //首次
                if(!owner.scheduled){
                    FrameScheduler scheduler = owner.scheduler;
                    if(!scheduler.posted && scheduler.host != null){
                        scheduler.choreographer.postFrameCallback(scheduler.callback);
                        scheduler.posted = true;
                    }
                    owner.scheduled = true;
                }
                // onAdded fires on every registration so listeners learn the behavior joined the
                // host before any frame runs.
                if(owner.listeners != null){
                    /*
                        在加入时即使不调用，也要发出通知，要不然并不知道动画被加入到了host
                     */
                    BehaviorListener listener = owner.listeners.get(this);
                    if(listener != null) listener.onAdded(this);
                }

            }


            // Set last, so detach calls made during the overlap loop do not act on this behavior.
            attached = true;
        }
    }

    /**
     * Returns true only if the behavior was attached. Types other than 0 lose their target
     * velocity; type 0 keeps it so a released fling keeps its speed.
     */
    public boolean detach(){
        BehaviorHost host = this.owner;
        boolean detached = false;
        if(attached){
            if(getType() != 0){
                target.velocity.setZero();
            }
            host.running.remove(this);
            if(host.listeners != null){
                BehaviorListener listener = host.listeners.get(this);
                if(listener != null) listener.onRemoved(this);
            }
            detached = true;
            attached = false;
        }
        return detached;
    }
    /**
     * Only detaches; spring_ stays in place, and subclasses add their own cleanup.
     */
    public void stop(){
        //记住，自己的额外影响也要去除
        detach();
    }

    /**
     * 使对象由于pos的改变而产生位移
     * @param pBody 物体
     * @param pos 位移
     */
    public void applyOffset(Node pBody, Vector pos){
        // The node's center is always kept as position plus the node's own offset. Example: pos
        // (3,2), offset (0.5,0.5) gives center (3.5,2.5).
        Vector position = pBody.position;
        position.set(pos);
        Vector reference = pBody.center;
        reference.set(pos);
        reference.add(pBody.offset);
    }

    /**
     * 获得动画的值，如果属性为空就取视图的位置
     */
    public Object getValue(){
        // With no property, returns target.value.x boxed, or null when the target or its value is
        // missing.
        BaseDao property = this.property;
        if(property == null){
            LocationInfo state = this.target;
            if((state != null ? state.value : null) != null){
                return (state != null ? state.value : null).x;
            }
            return null;
        }
        return property.getValue(target);
    }

    /**
     * 判断视图是不是已经到达了稳定状态，如果是，则将其移除出时间管理器的管理范围
     */
    public boolean isAtRest(){
        // At rest needs both velocity components near zero and, if a spring is active, the summed
        // absolute x and y distance to its target near zero; with no spring, settled velocity
        // alone is enough.
        final Node point = node;
        if(isSettled(point.velocity)){
            Vector position = point.position;
            boolean isTargetAtRest;
            if(spring_ != null){
                float dx = spring_.target.x - position.x;
                float dy = spring_.target.y - position.y;
                isTargetAtRest = DressFiles.isNearZero(ToastUtils.abs(dy) + ToastUtils.abs(dx));
            }else{
                isTargetAtRest = true;
            }
            return isTargetAtRest;
        }
        return false;
    }

    /**
     * 速度的两个分量是否都接近0
     * @param velocity 速度
     */
    public boolean isSettled(Vector velocity){
        return DressFiles.isNearZero(ToastUtils.abs(velocity.x)) && DressFiles.isNearZero(ToastUtils.abs(velocity.y));
    }

    /**
     * 获得动画的类型
     */
    public abstract int getType();


    /**
     * Hook for subclasses, called once at the start of each attach that registers the behavior.
     */
    public void prepare(){

    }

    /**
     * Creates the map lazily; the first property becomes the primary one and triggers
     * resolveTarget, so owner and targetObject must already be set. threshold keeps the smallest
     * value: 1 with properties of 0.5 and 2 becomes 0.5.
     */
    public <T extends Behavior> T addProperty(BaseDao... properties){
        for(BaseDao property : properties){
            if(this.properties == null){
                this.properties = new HashMap<>(1);
            }
            if(this.property == null){
                this.property = property;
                resolveTarget();
            }
            this.properties.put(property.name, property);
            this.threshold = threshold < property.threshold ? threshold : property.threshold;
        }
        //noinspection unchecked
        return (T) this;
    }

    /**
     * 注册时根据target解析状态
     */
    public final void resolveTarget(){
        // An existing node means the target was already resolved, which is also what marks a
        // repeated registration.
        LocationInfo target = null;
        BehaviorHost owner = this.owner;
        if(owner == null){
            //此时可以不注册
            return;
        }
        //注意其独特的逻辑位置，解析过程也是行为是否重复的判断标准
        if(node != null){
            return;
        }

        // Behaviors on the same targetObject share one LocationInfo, so their state stays
        // consistent.
        Object targetView = targetObject;
        for(Behavior animLite : owner.behaviors){
            if(animLite.target == null)continue;
            //检测目标是否一致
            if(animLite.target.target == null || targetView == null)continue;
            if(animLite.target.target == targetView){
                target = animLite.target;
                break;
            }
        }
        if(target == null){
            // A View target is read at this moment: measured size, x and y as the offset, and its
            // scale.
            if(targetView instanceof View){
                View targetView2 = (View) targetView;
                LocationInfo state = target = new LocationInfo(targetView);
                float baseX = targetView2.getMeasuredWidth();
                float baseY = targetView2.getMeasuredHeight();
                state.width = baseX;
                state.height = baseY;

                float offsetX = targetView2.getX();
                float offsetY = targetView2.getY();
                Vector position = state.offset;
                position.x = offsetX;
                position.y = offsetY;

                float scaleX = targetView2.getScaleX();
                float scaleY = targetView2.getScaleY();
                Vector scale = state.scale;
                scale.x = scaleX;
                scale.y = scaleY;
            }else if(targetView instanceof LocationInfo){
                target = (LocationInfo) targetView;
            }else{
                // Any other target, including null, gets an empty LocationInfo of zero size.
                target = new LocationInfo(null);
                target.width = 0;
                target.height = 0;
            }
        }
        this.target = target;
        //复用同一目标、同一类型的刚体
        int type = this.property != null ? 0 : 1;
        Node pBody = null;
        for(Behavior animator : owner.behaviors){
            if(animator.target != null && animator.target == target){
                if(animator.node != null && animator.node.propertyType == type){
                    pBody = animator.node;
                    break;
                }
            }
        }
        // A new node is placed at the target offset converted to node units. Its name follows from
        // type: 1 gives "position", and 0 gives "custom".
        if(pBody == null){
            final NodeList manager = owner.nodes;
            Vector position = manager.tempPosition;
            Vector offset = target.offset;
            position.x = offset.x/DressFiles.scale;
            position.y = offset.y/DressFiles.scale;
            pBody = owner.createNode(position, 1, type, target.width/DressFiles.scale, target.height/DressFiles.scale, type != 1 ? type != 2 ? type != 3 ? type != 4 ? "custom" : "alpha" : "rotation" : "scale" : "position");
            pBody.velocity.setZero();
            pBody.enabled = true;
        }
        // Binding bodyB happens after node is set, so subclasses overriding bindSpringNode see the
        // resolved node.
        node = pBody;
        bindSpringNode();
    }

    @Override
    public String toString(){
        return "Behavior{"+"type="+getType()+", mValueThreshold="+threshold+", mTarget="+targetObject+", mPropertyBody="+node+"}@"+hashCode();
    }
}
