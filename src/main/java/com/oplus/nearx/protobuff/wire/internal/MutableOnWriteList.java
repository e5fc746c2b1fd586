/*
 * Wraps a list so reads go straight to it, while the first add, remove or set copies it into an
 * ArrayList and leaves the wrapped list untouched.
 */
package com.oplus.nearx.protobuff.wire.internal;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

final class MutableOnWriteList<T> extends AbstractList<T> implements Serializable, RandomAccess {
   private final List<T> immutableList;
   /**
    * Starts as the same object as immutableList, and the identity check against it tells whether
    * the copy has been made yet.
    */
   public List<T> mutableList;

   public MutableOnWriteList(List<T> immutableList) {
      this.immutableList = immutableList;
      this.mutableList = immutableList;
   }

   /**
    * Serialization writes a plain ArrayList of the current elements in place of this wrapper.
    */
   private Object writeReplace() {
      return new ArrayList<>(this.mutableList);
   }

   public void add(int i, T data) {
      List<T> list = this.mutableList;
      // The copy is made only once, and later writes go straight to it.
      if(list == this.immutableList) {
         this.mutableList = new ArrayList<>(this.immutableList);
      }
      list = this.mutableList;
      list.add(i, data);
   }

   public T get(int i) {
      return mutableList.get(i);
   }

   public T remove(int i) {
      List<T> list = mutableList;
      if(list != this.immutableList) {
         return list.remove(i);
      }
      this.mutableList = new ArrayList(this.immutableList);
      return this.mutableList.remove(i);
   }

   public T set(int i, T data) {
      List<T> list;
      if(mutableList == this.immutableList) {
         this.mutableList = new ArrayList(this.immutableList);
      }
      list = this.mutableList;
      return list.set(i, data);
   }

   public int size() {
      return mutableList.size();
   }
}
