package com.fx.module.cpdf;

import com.fx.app.old.DM_Event;

/**
 * Asks the engine to convert the document to a connected PDF (slot 1 file path, slot 2 end point).
 * The engine tells the requests apart by their class.
 */
class CTP_ConvertToCPDFEvent extends DM_Event {
}
