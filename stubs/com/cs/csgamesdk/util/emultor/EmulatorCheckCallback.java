// Stand-in for the EasyProtector library's callback (no registry here serves it under this package).
package com.cs.csgamesdk.util.emultor;

public interface EmulatorCheckCallback {
    void findEmulator(String info);
}
