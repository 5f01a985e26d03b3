/*
 * Checks that the application's event bus survives two unregister calls in a row followed by a
 * register, and that the same bus instance is returned afterwards.
 */
package com.dalsabex.lottolbl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.squareup.otto.Bus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainContextTest {

    @Test
    public void busHandlerUnregistersRepeatedlyAndRegistersAgain() {
        MainContext app = (MainContext) RuntimeEnvironment.getApplication();
        Bus bus = app.getEventBus();
        assertNotNull(bus);

        app.unregisterBusEventHandler();
        // A second unregister in a row, with nothing registered, must not throw.
        app.unregisterBusEventHandler();
        app.registerBusEventHandler();

        assertSame(bus, app.getEventBus());
    }
}
