// Part of the stand-in for the com.gauss.recorder voice library (see GaussRecorderTool).
package com.gauss.recorder;

public interface Listener2SpeexEncode {

    void fileWriteOver();
}
