/*
 * Stand-in for the Easemob chat SDK's com.easemob.EMEventListener: told of new messages.
 */
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
