/*
 * Empty object registered on the application's event bus; it declares no subscriber methods.
 */
package com.dalsabex.lottolbl.eventhandler;

public class ActivityEventsHandler {

}
