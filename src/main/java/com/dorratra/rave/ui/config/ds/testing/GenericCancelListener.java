/*
 * Records a cancellation flag and forwards only real changes of it to a list of chained listeners,
 * so a repeated notification with the same value stops here instead of spreading further.
 */
package com.dorratra.rave.ui.config.ds.testing;

import java.util.ArrayList;
import java.util.Iterator;

public class GenericCancelListener implements ICancelListener {

	private boolean wasCancelled;

	private ArrayList chainedListeners;

	public GenericCancelListener() {
		wasCancelled = false;
		chainedListeners = new ArrayList();
	}

	public synchronized void cancelStateChanged(boolean wasCancelled) {
		// Returning on an unchanged value keeps duplicate calls from reaching chained listeners;
		// for example true, then true again, forwards only once.
		if (this.wasCancelled == wasCancelled) {
			return;
		}
		this.wasCancelled = wasCancelled;
		if (chainedListeners.isEmpty()) {
			return;
		}
		Iterator i = chainedListeners.iterator();
		while (i.hasNext()) {
			ICancelListener listener = (ICancelListener) i.next();
			listener.cancelStateChanged(wasCancelled);
		}
	}

	public synchronized boolean wasCancelled() {
		return wasCancelled;
	}

	/**
	 * This method resets the state of this listener such that the default value
	 * for <code>wasCancelled</code> is false.
	 */
	public synchronized void resetState() {
		// Chained listeners are not told of this reset, so a later cancelStateChanged(true) counts
		// as a change and is forwarded again.
		wasCancelled = false;
	}

	public synchronized void chainListener(ICancelListener listener) {
		chainedListeners.add(listener);
	}

	public synchronized void unchainListener(ICancelListener listener) {
		chainedListeners.remove(listener);
	}

}
