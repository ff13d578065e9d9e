/*
 * Maps action ids to handlers. dispatch finds the handler for an id and returns whatever its
 * execute returns, or 10 when no handler is found.
 */
package com.fx.app.actions;

import com.fx.data.FmParams;
import com.fx.data.ResultCallback;

import java.util.HashMap;

public class ActionRegistry {
	private HashMap<String, ActionHandler> actions = new HashMap<String, ActionHandler>();

	public int dispatch(String actionId, FmParams parameter,
			ResultCallback<FmParams, Void, Void> callback) {
		ActionHandler handler = actions.get(actionId);
		if (handler == null) {
			// no handler registered for this action
			return 10;
		}
		return handler.execute(parameter, callback);
	}

	public boolean registerAction(String actionId, ActionHandler handler) {
		// The first handler registered for an id is kept, and a second registration returns false.
		// A null handler stored under an id reads as absent, so a later call can replace it.
		if (actions.get(actionId) != null) {
			return false;
		}
		actions.put(actionId, handler);
		return true;
	}
}
