/*
 * Empty marker type that holds no data; only its class carries meaning.
 */
package com.zalsano.cxwlocator.events;

public class DeleteEvent {
}
