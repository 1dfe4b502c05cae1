// Stand-in for the JNI library com.konovalov.vad.webrtc (android-vad, WebRTC flavour) so that the
// app's code runs on a JVM host; not the original. Only the constants the app uses.
package com.konovalov.vad.webrtc.config

/** More aggressive modes need a louder frame before calling it speech. */
enum class Mode(val value: Int) {
    NORMAL(0),
    AGGRESSIVE(2),
}
