package com.l30.api.emulator;

/**
 * Hears what the emulator check found.
 */
public interface EmulatorCheckCallback {
    void invoke(String res);
}
