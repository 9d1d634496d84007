/*
 * Observable that marks itself changed first, so every notifyDataChange reaches observers.
 */
package com.vellefen.sugarpuzzle.utils;

import java.util.Observable;

public class WPObservable extends Observable{
    public WPObservable() {
    }

    public void notifyDataChange(Object data){
        setChanged();
        notifyObservers(data);
    }
}
