// Stand-in for the JNI library com.konovalov.vad.webrtc (android-vad, WebRTC flavour) so that the
// app's code runs on a JVM host; not the original. Only the constants the app uses.
package com.konovalov.vad.webrtc.config

enum class SampleRate(val value: Int) {
    SAMPLE_RATE_16K(16_000),
}
