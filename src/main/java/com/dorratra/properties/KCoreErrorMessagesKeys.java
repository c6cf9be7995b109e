package com.dorratra.properties;

/**
 * Keys of the core error messages. The controls here read none of them.
 */
public interface KCoreErrorMessagesKeys {
}
