package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's ObjectPool: keeps recycled objects for reuse. Its fields are public because
 * the tree's chart/ copy hands points back by filling the pool's store itself.
 */
public class ObjectPool<T extends ObjectPool.Poolable> {
    private static int ids;

    public final int poolId;
    public int desiredCapacity;
    public Object[] objects;
    public int objectsPointer;
    private final T modelObject;

    /** An object a pool can keep: it knows which pool owns it, {@link #NO_OWNER} while in use. */
    public abstract static class Poolable {
        public static final int NO_OWNER = -1;
        public int currentOwnerId = NO_OWNER;

        protected abstract Poolable instantiate();
    }

    /**
     * Capacity 0 is accepted here, whereas MPAndroidChart's pool throws IllegalArgumentException
     * for any capacity below 1.
     */
    private ObjectPool(int capacity, T modelObject) {
        this.poolId = ids++;
        this.desiredCapacity = capacity;
        this.objects = new Object[capacity];
        this.objectsPointer = -1;
        this.modelObject = modelObject;
        refillPool();
    }

    public static synchronized <T extends Poolable> ObjectPool<T> create(int capacity, T modelObject) {
        return new ObjectPool<>(capacity, modelObject);
    }

    /**
     * Refills half the capacity, at least one; MPAndroidChart refills by its replenish percentage,
     * which is the whole capacity by default.
     */
    private void refillPool() {
        int portion = Math.max(1, desiredCapacity / 2);
        for (int i = 0; i < portion && objectsPointer + 1 < objects.length; i++) {
            objects[++objectsPointer] = modelObject.instantiate();
        }
    }

    /** An object from the pool, a new one when the pool is empty. */
    @SuppressWarnings("unchecked")
    public synchronized T get() {
        if (objectsPointer == -1) {
            refillPool();
        }
        T result = (T) objects[objectsPointer];
        result.currentOwnerId = Poolable.NO_OWNER;
        objectsPointer--;
        return result;
    }

    /** Hands an object back; an object may be handed back once. */
    public synchronized void recycle(T object) {
        if (object.currentOwnerId != Poolable.NO_OWNER) {
            throw new IllegalArgumentException("The object passed is already stored in a pool!");
        }
        objectsPointer++;
        if (objectsPointer >= objects.length) {
            resizePool();
        }
        object.currentOwnerId = poolId;
        objects[objectsPointer] = object;
    }

    /** Doubles the store. */
    public void resizePool() {
        int oldCapacity = desiredCapacity;
        desiredCapacity *= 2;
        Object[] bigger = new Object[desiredCapacity];
        System.arraycopy(objects, 0, bigger, 0, Math.min(oldCapacity, objects.length));
        objects = bigger;
    }
}
