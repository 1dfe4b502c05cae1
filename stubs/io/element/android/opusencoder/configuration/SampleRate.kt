// Stand-in for the JNI library io.element.android:opusencoder so that the app's code runs on a
// JVM host; not the original. Only the constants the app uses.
package io.element.android.opusencoder.configuration

enum class SampleRate(val value: Int) {
    Rate48kHz(48_000),
}
