/*
 * Keeps one message string and acts, depending on the constructor that built it, as a billing
 * result, an SQL query text, the argument sent to a remote SMS retriever service, or an object
 * constructor that always throws with that message. The kind field records which path was taken: 3
 * for the code-and-message constructor, 0 for the factory constructor, or whatever value the
 * caller passes to the query constructor.
 */
package app.iab

import android.os.Parcel
import com.google.gson.i_2
import com.google.gson.internal.ObjectConstructor
import completion.TaskCompletion
import ir.tapsell.sdk.purchaseUtil.b_2
import remotecall.RemoteServiceCall
import remoteclient.BaseServiceClient
import sqlite.SqlProgram
import sqlite.SqlQuery

/**
 * Holds a message: the result of an in-app billing operation, an SQL query,
 * the argument of an SMS retriever call or the error of a failing object constructor.
 * The kind tells which of these it is.
 */
internal class IabResult : RemoteServiceCall, SqlQuery, ObjectConstructor<Any?> {
    @JvmField
    val kind: Int
    @JvmField
    val message: String

    constructor(code: Int, message: String) {
        kind = 3
        // A blank or whitespace-only message becomes just the text b_2.c gives for the code. Any
        // other message gets that text appended in parentheses, so "Timeout" with text X becomes
        // "Timeout (response: X)".
        this.message = when {
            message.trim().isEmpty() ->
                b_2.c(code)
            else ->
                "$message (response: ${b_2.c(code)})"
        }
    }

    constructor(factory: ConstructorFactory, message: String) {
        kind = 0
        this.message = message
    }

    constructor(query: String, kind: Int) {
        this.kind = kind
        // Both branches keep the query unchanged, so kind only affects toString and code that
        // reads the field.
        message = when (kind) {
            2 -> query
            else -> query
        }
    }

    override fun bindTo(program: SqlProgram) {
    }

    override fun accept(client: Any?, result: Any?) {
        val serviceClient: BaseServiceClient = client as SmsRetrieverClient
        val completion = result as TaskCompletion
        val service = serviceClient.getService() as SmsRetrieverService
        val callback = SmsRetrieverCallback(completion, 0)
        val parcel = Parcel.obtain()
        // The parcel carries the interface token, then the message, then the callback binder that
        // wraps the given completion, in that order. It is sent with transaction code 2.
        parcel.writeInterfaceToken("com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService")
        parcel.writeString(message)
        val flags = ParcelHelper.flags
        parcel.writeStrongBinder(callback)
        service.transact(parcel, 2)
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 3 gets the prefixed form; every other kind falls back to the default
            // Object text.
            3 -> "TapsellIabResult: $message"
            else -> super.toString()
        }
    }

    override fun getMessage(): String {
        return message
    }

    override fun construct(): Any? {
        // This never returns a value: as an ObjectConstructor it reports the stored message by
        // throwing.
        throw i_2(message, 5)
    }
}
