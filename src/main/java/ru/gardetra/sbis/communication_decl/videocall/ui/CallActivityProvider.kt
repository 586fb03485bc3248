package ru.gardetra.sbis.communication_decl.videocall.ui

import android.content.Context
import androidx.fragment.app.FragmentManager
import ru.gardetra.sbis.plugin_struct.feature.Feature

/** Фича исходящих звонков: человеку, в беседу, на встречу, по ссылке и по телефону. */
interface CallActivityProvider : Feature {

    /**
     * Позвонить на встречу.
     *
     * @param conversationId id беседы или ссылка на встречу
     */
    fun performMeetingOutgoingCall(
        context: Context,
        conversationId: String,
        isVideoEnabled: Boolean,
        meetingId: String?,
        meetingName: String? = null,
        participantsUuids: List<String>? = null
    )

    /** Позвонить человеку [personId]. */
    fun performOutgoingCall(personId: String, isVideoCall: Boolean, phoneNumbers: List<String>? = null)

    /** SIP-звонок через приложение, если он возможен, иначе набор номера [phoneNumber]. */
    fun performSipOrPhoneCall(
        context: Context,
        fragmentManager: FragmentManager,
        memberToCallId: String?,
        isSIPTelephonyCanBeUsed: Boolean,
        phoneNumber: String?,
        isCompany: Boolean,
        calledName: String?,
        calledPhotoUrl: String?
    )

    /** Позвонить участникам беседы [conversationId], с документом [docId], если он указан. */
    fun performOutgoingCall(
        conversationId: String,
        participantsUuids: List<String>,
        isVideoCall: Boolean,
        docId: String?,
        docName: String?
    )

    /** Позвонить по ссылке на звонок [callHref]. */
    fun performOutgoingCall(context: Context, callHref: String)
}
