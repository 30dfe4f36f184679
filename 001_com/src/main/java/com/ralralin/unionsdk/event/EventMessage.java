/*
 * Empty base type for messages passed to event callbacks.
 */
package com.ralralin.unionsdk.event;

public class EventMessage {
}
