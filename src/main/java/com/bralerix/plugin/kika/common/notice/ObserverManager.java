/*
 * Keeps a list of observers for each int event id. notify calls each of them with the event's two
 * long arguments and object. The manager is a lazily made singleton. register does not check for
 * duplicates, so an observer added twice is called twice.
 */
package com.bralerix.plugin.kika.common.notice;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a notified event on to the observers registered for it.
 */
public class ObserverManager {
    private static ObserverManager mInstance;
    private final SparseArray<List<Observer>> mObservers = new SparseArray<>();

    public interface Observer {
        void onNotify(int event, long arg1, long arg2, Object obj);
    }

    public static ObserverManager getInstance() {
        if (mInstance == null) {
            mInstance = new ObserverManager();
        }
        return mInstance;
    }

    public void register(int event, Observer observer) {
        List<Observer> observers = mObservers.get(event);
        if (observers == null) {
            observers = new ArrayList<>();
            mObservers.put(event, observers);
        }
        observers.add(observer);
    }

    public void notify(int event, long arg1, long arg2, Object obj) {
        List<Observer> observers = mObservers.get(event);
        if (observers == null) {
            return;
        }
        // Loops over a copy, so an observer that registers during its own callback does not
        // disturb the loop.
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onNotify(event, arg1, arg2, obj);
        }
    }
}
