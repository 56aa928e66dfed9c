// Stand-in for the Metrix analytics SDK's user and session messages (Metrix is not on Maven Central).
package ir.metrix.analytics.messaging

import app.analytics.UserGender
import app.timing.Duration
import ir.metrix.internal.messaging.message.Message

/** The user's attributes as sent to the server; [attributes] are the app's own. */
data class User(
    var customId: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var phone: String? = null,
    var hashedPhone: String? = null,
    var email: String? = null,
    var hashedEmail: String? = null,
    var country: String? = null,
    var city: String? = null,
    var region: String? = null,
    var locality: String? = null,
    var gender: UserGender? = null,
    var birthday: Duration? = null,
    var fcmToken: String? = null,
    val attributes: MutableMap<String, String> = LinkedHashMap(),
) : Message("user")

/** One finished session: its id, number, the activities it went through and its start. */
class Session(val id: String, val number: Int, val flows: List<Any>, val startTime: Duration) : Message("session")
