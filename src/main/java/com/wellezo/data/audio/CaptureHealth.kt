/*
 * Lists the capture states: stopped, starting, healthy or failed.
 */
package com.wellezo.data.audio

enum class CaptureHealth { STOPPED, STARTING, HEALTHY, FAILED }
