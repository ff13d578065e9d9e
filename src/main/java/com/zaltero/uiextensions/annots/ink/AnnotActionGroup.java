/*
 * Bundles a list of annotation actions and runs them together. Applying the group calls each
 * member's undo, redo or clear according to its type code. The group's own undo, redo and clear do
 * nothing and return false.
 */
package com.zaltero.uiextensions.annots.ink;

import java.util.ArrayList;

import com.zaltero.uiextensions.annots.common.AnnotAction;

public class AnnotActionGroup extends AnnotAction {

    private ArrayList<AnnotAction> actions;

    public AnnotActionGroup(ArrayList<AnnotAction> actions){
        this.actions = actions;
    }

    @Override
    protected boolean applyActions() {
        // A null or empty list counts as nothing applied. Members whose type is not 1, 2 or 3 are
        // skipped without failing the group.
        if(actions == null || actions.size() == 0){
            return false;
        }
        for (AnnotAction mAction : actions) {
            if(mAction.mType == 1){
                mAction.undo();
            }else if(mAction.mType == 2){
                mAction.redo();
            }else if(mAction.mType == 3){
                mAction.clear();
            }
        }
        return true;
    }

    @Override
    public boolean undo() {
        return false;
    }

    @Override
    public boolean clear() {
        return false;
    }

    @Override
    public boolean redo() {
        return false;
    }
}
