/*
 * Single entry point ApiManager calls per event; returns the answer text or null.
 */
package com.l30.nativebridge;

public interface IApi {
    String invoke(ApiManager apiManager, Event event, INativeBridge bridge);
}
