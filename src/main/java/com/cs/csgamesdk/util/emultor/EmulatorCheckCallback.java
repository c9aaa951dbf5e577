package com.cs.csgamesdk.util.emultor;

public interface EmulatorCheckCallback {
    void findEmulator(String info);
}
