package com.dorratra.rave.ui.config.ds.testing;

/**
 * Receives cancel state changes. doCancel always passes true.
 */
public interface ICancelListener {
	
	/**
	 * Inform this listener whether it has been cancelled or not.
	 * 
	 * @param wasCancelled
	 *            the current cancellation state
	 */
	public void cancelStateChanged(boolean wasCancelled);
}
