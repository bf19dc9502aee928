/*
 * Pairs a name with a parsed action array; Base reads the actions field directly.
 */
package com.calridor.model.effect;

import com.calridor.actions.Action;

public class ActionSet {
    String name;
    Action[] actions;
    
    public ActionSet(String name, Action[] actions) {
        this.name = name;
        this.actions = actions;
    }
}
