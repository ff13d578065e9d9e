package com.fx.module.cpdf;

import com.fx.app.old.DM_Event;

/**
 * Asks the engine to stamp a new connected-PDF version (slot 1 file path, slot 2 end point).
 * The engine tells the requests apart by their class.
 */
class CTP_Generate_New_VersionEvent extends DM_Event {
}
