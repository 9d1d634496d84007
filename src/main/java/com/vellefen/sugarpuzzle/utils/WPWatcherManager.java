/*
 * Routes app events to java.util.Observer listeners, using one WPObservable per WatchKey that is
 * created on first request. It also records which listeners each owner object registered. Owners
 * register through addListener or the typed helpers, and the notify methods push a String payload
 * to every observer of that key. Calling removeListener with the same owner detaches all of that
 * owner's observers at once.
 */
package com.vellefen.sugarpuzzle.utils;

import android.util.Pair;

import com.vellefen.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

public class WPWatcherManager {

    private static WPWatcherManager instance = new WPWatcherManager();

    public static WPWatcherManager getInstance() {
        return instance;
    }

    private WPWatcherManager() {
    }

    /**
     * Both maps are static, so registrations are shared across the process and outlive any one
     * caller.
     */
    private static final Map<WatchKey, WPObservable> _observables = new ConcurrentHashMap<>();
    /**
     * Keyed by the owner object through its equals and hashCode; it holds each (key, observer)
     * pair so they can be detached later.
     */
    private static final Map<Object, List<Pair<WatchKey, Observer>>> _observers = new ConcurrentHashMap<>();

    public WPObservable getObservable(WatchKey watchKey) {
        if (_observables.get(watchKey) == null) {
            WPObservable watcher = new WPObservable();
            _observables.put(watchKey, watcher);
        }
        return _observables.get(watchKey);
    }

    public void addListener(Object obj, Observer watcher, WatchKey watchKey) {
        if (!_observers.containsKey(obj)) {
            _observers.put(obj, new ArrayList<Pair<WatchKey, Observer>>());
        }
        // The pair list can hold repeats, but Observable.addObserver skips an observer that is
        // already attached.
        _observers.get(obj).add(new Pair<WatchKey, Observer>(watchKey, watcher));
        getObservable(watchKey).addObserver(watcher);
    }

    public void removeListener(Object obj) {
        if (_observers.containsKey(obj)) {
            LogUtil.d(obj + "清理观察者");
            List<Pair<WatchKey, Observer>> pairs = _observers.get(obj);
            for (Pair<WatchKey, Observer> pair : pairs) {
                getObservable(pair.first).deleteObserver(pair.second);
            }
            // The whole owner entry is dropped, while the observables stay in their map for later
            // use.
            _observers.remove(obj);
        }
    }

    /**
     * 模板预览删除
     * @param obj
     * @param observer
     */
    public void addPreviewDeleteWatcher(Object obj,Observer observer){
        addListener(obj,observer,WatchKey.capturePreviewDelete);
    }

    public void notifyPreviewDelete(String path){
        getObservable(WatchKey.capturePreviewDelete).notifyDataChange(path);
    }

    /**
     * puzzle pager切换
     * @param obj
     * @param observer
     */
    public void addPuzzlePagerScrollWatcher(Object obj,Observer observer){
        addListener(obj,observer, WatchKey.puzzlePagerScroll);
    }

    public void notifyPuzzlePagerScroll(String currentPosition){
        getObservable(WatchKey.puzzlePagerScroll).notifyDataChange(currentPosition);
    }


    public enum WatchKey {
        weixinAuth,
        capturePreviewDelete,
        puzzlePagerScroll
    }
}
