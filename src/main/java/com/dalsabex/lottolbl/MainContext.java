/*
 * Application subclass that creates one Otto event bus at startup, which accepts posts from any
 * thread, and registers a fresh ActivityEventsHandler on it. Other code reaches the bus through
 * getEventBus and can detach the handler again. It also reports the is_tablet resource flag.
 */
package com.dalsabex.lottolbl;

import android.app.Application;
import android.os.Bundle;

import com.dalsabex.lottolbl.eventhandler.ActivityEventsHandler;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class MainContext extends Application {

    public Bundle savedInstance;
    private Bus eventBus;
    private ActivityEventsHandler eventHandler;


    @Override
    public void onCreate() {
        super.onCreate();
        eventBus = new Bus(ThreadEnforcer.ANY);
        registerBusEventHandler();
    }

    public Bus getEventBus() {
        return eventBus;
    }

    /**
     * Each call replaces the stored handler, so a later unregister only detaches the most recent
     * one.
     */
    public void registerBusEventHandler() {
        eventHandler = new ActivityEventsHandler();
        getEventBus().register(eventHandler);
    }

    public void unregisterBusEventHandler() {
        Bus bus = getEventBus();
        if (bus != null) {
            try {
                bus.unregister(eventHandler);
            } catch (Exception e) {
                // listener wasn't registered
            }
        }
    }

    public boolean isTablet()
    {
       return getResources().getBoolean(R.bool.is_tablet);
    }
}
