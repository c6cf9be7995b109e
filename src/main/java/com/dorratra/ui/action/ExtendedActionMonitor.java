package com.dorratra.ui.action;

/**
 * The application's monitor of extended actions, handed out by IGenericServices. The controls
 * here only pass it on; none of its members is called by them.
 */
public class ExtendedActionMonitor {
}
