package com.renrizo.imageeffect.utils;

/**
 * A Runnable that can also be handed a result. Subclasses override run(), onRun(Object) or both,
 * and call super.onRun first.
 */
public abstract class IRunnable implements Runnable {

    public void onRun(Object data) {
    }
}
