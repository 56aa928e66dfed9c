package ir.tapsell.mediation.session

import app.component.Component
import app.flags.FlagHolder
import app.timing.Duration
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import session.SessionFlowManager

/** One activity of the session flow: when it first and last resumed, and how long it has been shown (ms). */
@JsonClass(generateAdapter = true)
class SessionActivity(val name: String, val originalStartTime: Duration, var lastResumeTime: Duration, var duration: Long) {
    override fun toString() = "SessionActivity(name=$name, duration=$duration)"
}

/** Moshi's adapter for [SessionActivity] (found by name through its @JsonClass). */
class SessionActivityJsonAdapter(moshi: Moshi) : JsonAdapter<SessionActivity>() {
    private val durationAdapter = moshi.adapter(Duration::class.java)
    private val options = JsonReader.Options.of("name", "originalStartTime", "lastResumeTime", "duration")

    override fun fromJson(reader: JsonReader): SessionActivity {
        var name: String? = null
        var start: Duration? = null
        var resume: Duration? = null
        var duration = 0L
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = reader.nextString()
                1 -> start = durationAdapter.fromJson(reader)
                2 -> resume = durationAdapter.fromJson(reader)
                3 -> duration = reader.nextLong()
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SessionActivity(name!!, start!!, resume!!, duration)
    }

    override fun toJson(writer: JsonWriter, value: SessionActivity?) {
        value!!
        writer.beginObject()
        writer.name("name").value(value.name)
        writer.name("originalStartTime")
        durationAdapter.toJson(writer, value.originalStartTime)
        writer.name("lastResumeTime")
        durationAdapter.toJson(writer, value.lastResumeTime)
        writer.name("duration").value(value.duration)
        writer.endObject()
    }
}

/** A session that started: its id and number. */
data class SessionInfo(val sessionId: String, val sessionNumber: Int)

/** A failure in keeping the session flow, with the values involved. */
class SessionException(message: String, val data: Array<Pair<String, Any?>>) : Exception(message)

/** The Session module's component: its flow manager and whether an activity of the app is in the foreground. */
class SessionComponent(val flowManager: SessionFlowManager, val foreground: FlagHolder) : Component
