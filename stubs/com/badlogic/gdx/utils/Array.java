// Stand-in for libGDX's utils.Array (the opaque type of Model.materials / e_2.a): a(i) = get(i).
package com.badlogic.gdx.utils;

public class Array<T> {
    private final java.util.ArrayList<T> items = new java.util.ArrayList<>();

    public void add(T value) {
        items.add(value);
    }

    /** get(index) */
    public T a(int index) {
        return items.get(index);
    }

    public T get(int index) {
        return a(index);
    }
}
