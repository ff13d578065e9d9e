/*
 * Checks ActionRegistry's dispatch by string key. A registered handler receives the FmParams
 * passed to dispatch, and its int result comes back from dispatch. A key with no handler gives 10.
 * Registering a key a second time returns false and leaves the first handler in place.
 */
package com.fx.app.actions;

import com.fx.data.FmParams;
import com.fx.data.ResultCallback;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The string-keyed action bus between modules. */
public class ActionRegistryTest {

    @Test
    public void dispatchRunsTheRegisteredHandlerWithItsParameters() {
        ActionRegistry registry = new ActionRegistry();
        // A one-element array lets the anonymous handler pass the parameters it received back to
        // the test, because a captured local must be effectively final.
        final FmParams[] seen = new FmParams[1];
        registry.registerAction("CreateAdItem", new ActionHandler() {
            @Override
            public int execute(FmParams param, ResultCallback<FmParams, Void, Void> callback) {
                seen[0] = param;
                return 0;
            }
        });
        FmParams params = new FmParams();
        params.setValue(0, 2);
        assertEquals(0, registry.dispatch("CreateAdItem", params, null));
        assertEquals(2, seen[0].getValue(0));
    }

    @Test
    public void unknownActionGives10AndTheFirstRegistrationWins() {
        ActionRegistry registry = new ActionRegistry();
        assertEquals(10, registry.dispatch("Term Service", null, null));
        ActionHandler first = (p, c) -> 1;
        assertTrue(registry.registerAction("Learn More", first));
        assertFalse(registry.registerAction("Learn More", (p, c) -> 2));
        assertEquals(1, registry.dispatch("Learn More", null, null));
    }
}
