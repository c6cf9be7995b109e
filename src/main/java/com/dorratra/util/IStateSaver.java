/*
 * Declares saving and restoring state in a shared map under a key prefix; AWizard calls it with
 * each panel's index as the prefix.
 */
package com.dorratra.util;

import java.util.Map;

/**
 * Saves its state into a map shared with others, under keys starting with the given prefix, and
 * restores it from there.
 */
public interface IStateSaver {
    public void IStateSaver_saveState(Map stateContainer, String keyPrefix);

    public void IStateSaver_restoreState(Map stateContainer, String keyPrefix);
}
