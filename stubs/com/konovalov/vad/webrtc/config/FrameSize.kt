// Stand-in for the JNI library com.konovalov.vad.webrtc (android-vad, WebRTC flavour) so that the
// app's code runs on a JVM host; not the original. Only the constants the app uses.
package com.konovalov.vad.webrtc.config

/** Samples per frame; 320 samples is 20 ms at 16 kHz. */
enum class FrameSize(val value: Int) {
    FRAME_SIZE_320(320),
}
