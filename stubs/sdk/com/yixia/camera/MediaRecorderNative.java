// Stand-in for the Yixia (VCamera) recorder SDK: the recorder the SDK backs with its native encoder; here the
// same plain device as MediaRecorderBase.
package com.yixia.camera;

public class MediaRecorderNative extends MediaRecorderBase {
}
