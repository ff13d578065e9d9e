package com.fx.module.cpdf;

import com.fx.app.old.DM_Event;

/**
 * Asks the engine for the open document's connected-PDF ids (slot 1 document id, slot 2 version id).
 * The engine tells the requests apart by their class.
 */
class CTP_GetDocumentInfoEvent extends DM_Event {
}
