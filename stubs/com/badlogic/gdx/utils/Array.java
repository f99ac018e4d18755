// Stand-in for libGDX's utils.Array (the type of Model.materials): add and get.
package com.badlogic.gdx.utils;

public class Array<T> {
    private final java.util.ArrayList<T> items = new java.util.ArrayList<>();

    public void add(T value) {
        items.add(value);
    }

    public T get(int index) {
        return items.get(index);
    }
}
