package com.wellezo.domain.smartrecording

import com.wellezo.domain.smartrecording.SmartRecordingConversationEvent.ConversationEnded
import com.wellezo.domain.smartrecording.SmartRecordingConversationEvent.ConversationStarted
import org.junit.Assert.assertEquals
import org.junit.Test

class SmartRecordingConversationStateMachineTest {
    @Test
    fun startsAfterThreeConfirmedFramesAndEndsAfterTheSpeechEndWait() {
        val machine = SmartRecordingConversationStateMachine()
        machine.setSpeechEndWaitSeconds(2)
        val events = mutableMapOf<Long, SmartRecordingConversationEvent>()
        fun frame(now: Long, speech: Boolean) {
            machine.onVadFrame(rawSpeech = speech, confirmedSpeech = speech, nowElapsedMs = now).event?.let { events[now] = it }
        }

        // Two confirmed frames broken by silence start nothing; three in a row do.
        frame(0, true); frame(20, true); frame(40, false)
        frame(60, true); frame(80, true); frame(100, true)
        // Silence: trailing begins 300 ms after the last confirmed frame, the end 2 s later.
        var now = 120L
        while (now <= 3_000L) { frame(now, false); now += 20 }

        assertEquals(mapOf(100L to ConversationStarted, 2_400L to ConversationEnded), events)
        assertEquals(SmartRecordingConversationStateMachine.Phase.LISTENING, machine.currentPhase)
    }
}
