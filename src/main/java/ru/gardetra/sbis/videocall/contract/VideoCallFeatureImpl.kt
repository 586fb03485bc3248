/*
 * Turns call requests from other features and call links into CallType values and passes them to
 * the call manager of the plugin's singleton component. Direct person calls, conversation calls,
 * meeting calls and SIP or phone calls each build their own CallType, and all of them except the
 * person call go through one private performOutgoingCall. Link hrefs come in through the handler
 * built by the link handler creator, are split into path segments and query parameters, and are
 * dispatched to the matching entry point. Self-call checks compare ids with the current account's
 * person id and show a toast instead of calling. The SIP path first checks asynchronously whether
 * the current user has the mobile app.
 */
package ru.gardetra.sbis.videocall.contract

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil

import androidx.core.net.toUri
import androidx.fragment.app.FragmentManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ru.gardetra.sbis.common.util.UUIDUtils
import ru.gardetra.sbis.communication_decl.videocall.ui.CallActivityProvider
import ru.gardetra.sbis.design_notification.SbisPopupNotification
import ru.gardetra.sbis.toolbox_decl.linkopener.builder.LinkOpenHandlerCreator
import ru.gardetra.sbis.toolbox_decl.linkopener.handler.LinkOpenHandler
import ru.gardetra.sbis.videocall.R
import ru.gardetra.sbis.videocall.VideoCallPlugin
import ru.gardetra.sbis.videocall.data.CallType
import ru.gardetra.sbis.videocall.data.model.VideocallDocumentInfo
import ru.gardetra.sbis.videocall.ui.VideocallActivity

/**
 * Точка входа в фичу звонков.
 */
internal class VideoCallFeatureImpl(
    private val linkOpenerHandlerCreatorProvider: LinkOpenHandlerCreator.Provider
) : CallActivityProvider,
    LinkOpenHandler.Provider {
        
    /**
     * Resolved through the plugin on every access instead of being cached, so the first call here
     * builds the singleton component if nothing else has built it yet.
     */
    private val component: VideocallSingletonComponentContract
        get() = VideoCallPlugin.videocallSingletonComponent

    /**
     * Each read builds a new handler; the builder's on callback passes the href and context to
     * performOutgoingCall(context, href).
     */
    override val linkOpenHandler: LinkOpenHandler
        get() = linkOpenerHandlerCreatorProvider.linkOpenerHandlerCreator.create { builder ->
            with(builder) {
                on { href, context -> this@VideoCallFeatureImpl.performOutgoingCall(context, href) }
            }
        }

    /**
     * conversationId can be either a full network URL or a bare id, and the parsing differs for
     * each.
     */
    override fun performMeetingOutgoingCall(
        context: Context,
        conversationId: String,
        isVideoEnabled: Boolean,
        meetingId: String?,
        meetingName: String?,
        participantsUuids: List<String>?
    ) {
        val resultConversationDialogId: String
        val resultVideoEnabled: Boolean
        val resultMeetingId: String?
        val resultMeetingName: String
        if (URLUtil.isNetworkUrl(conversationId)) {
            val uri: Uri = conversationId.toUri()
            resultConversationDialogId = uri.lastPathSegment ?: ""
            resultVideoEnabled = isVideoEnabled && uri.getBooleanQueryParameter(VIDEO_KEY, false)
            resultMeetingId = uri.getQueryParameter(MEETING_KEY) ?: ""
        } else {
            resultConversationDialogId = conversationId
            resultVideoEnabled = isVideoEnabled
            resultMeetingId = meetingId
        }
        // The name is empty only when both the meeting id and the name are blank. Otherwise a
        // non-null meetingName is kept even if blank, and a null one is replaced by the default
        // conference title.
        resultMeetingName = if (resultMeetingId.isNullOrBlank() && meetingName.isNullOrBlank()) ""
        else meetingName ?: context.getString(R.string.video_call_conference_title_text)
        // Document info is attached only when the meeting id converts to a UUID; participant ids
        // that do not convert are dropped, and a null participant list stays null.
        val conferenceUuid = UUIDUtils.fromString(resultMeetingId)
        performOutgoingCall(
            CallType.OutgoingMeeting(
                UUIDUtils.fromString(
                    resultConversationDialogId
                ), resultVideoEnabled,
                conferenceUuid?.let {
                    VideocallDocumentInfo(
                        documentId = it,
                        documentName = resultMeetingName,
                        needPresentationMode = true
                    )
                },
                participantsUuids
                    ?.mapNotNullTo(ArrayList(), UUIDUtils::fromString))
        )
    }

    /**
     * Calls a single person with no dialog or document. It stops after the toast when personId is
     * the current user's own id.
     */
    override fun performOutgoingCall(personId: String, isVideoCall: Boolean, phoneNumbers: List<String>?) {
        if (checkIsCallToMyself(personId)) return
        component.callManager.startOutgoingCall(
            CallType.OutgoingVideo(
                dialogId = null,
                membersToId = listOf(personId),
                docId = null,
                isVideoCall = isVideoCall,
                meetingURL = null,
                phoneNumbers = phoneNumbers
            )
        )
    }
    /**
     * Проверит что попытка позвонить самому себе, показать данный тост и вернуть результат.
     *
     * @return признак попытки позвонить самому себе.
     */
    private fun checkIsCallToMyself(memberToCallId: String?): Boolean {
        // Without a logged-in account the comparison is made against the nil UUID string. The
        // match ignores case, and a null memberToCallId never matches.
        val currentUserUuid =
            component.dependency.loginInterface.currentAccount?.personId ?: UUIDUtils.NIL_UUID
        return if (currentUserUuid.toString().equals(memberToCallId, ignoreCase = true)) {
            SbisPopupNotification.pushToast(
                component.context,
                R.string.video_call_try_to_call_oneself
            )
            true
        } else false
    }

    /**
     * The blocking lookup runs on the io scheduler, and its single result is delivered on the main
     * thread, where the caller touches UI.
     */
    private fun currentUserHasMobileApp(): Observable<Boolean> =
        Observable.fromCallable {
            component.personDetailedController.get().currentUserHasMobileApp()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    @SuppressLint("CheckResult")
    override fun performSipOrPhoneCall(
        context: Context,
        fragmentManager: FragmentManager,
        memberToCallId: String?,
        isSIPTelephonyCanBeUsed: Boolean,
        phoneNumber: String?,
        isCompany: Boolean,
        calledName: String?,
        calledPhotoUrl: String?
    ) {
        // A null or blank number only shows a toast and returns before the self-call check.
        if (phoneNumber.isNullOrBlank()) {
            SbisPopupNotification.pushToast(
                context,
                ru.gardetra.sbis.common.R.string.common_profile_has_no_phone_number
            )
            return
        }
        if (checkIsCallToMyself(memberToCallId)) return
        // The decision runs on the main thread once the lookup finishes. A SIP call is audio only
        // and carries the phone number. A null memberToCallId gives an empty member list.
        currentUserHasMobileApp().subscribe { hasMobileApp ->
            // SIP-звонок через приложение, иначе обычный набор номера.
            if (isSIPTelephonyCanBeUsed && hasMobileApp) {
                performOutgoingCall(
                    CallType.OutgoingVideo(
                        dialogId = null,
                        membersToId = listOfNotNull(memberToCallId),
                        docId = null,
                        isVideoCall = false,
                        meetingURL = null,
                        phoneNumbers = listOf(phoneNumber)
                    )
                )
            } else {
                // Falls back to the system dialer with a tel: URI; FLAG_ACTIVITY_NEW_TASK lets
                // this start from a context that is not an activity.
                context.startActivity(
                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }

    override fun performOutgoingCall(
        conversationId: String,
        participantsUuids: List<String>,
        isVideoCall: Boolean,
        docId: String?,
        docName: String?
    ) {
        // Example: 200 ids that include the current user, in any letter case, give the first 149
        // of the remaining 199.
        val currentUserUuid =
            component.dependency.loginInterface.currentAccount?.personId ?: UUIDUtils.NIL_UUID
        // Исключим звонок самому себе.
        // Ограничим кол-во участников конфы 149-ю (с запасом, т.к. еще включится текущий участник).
        val resultPeopleToCall: List<String> = participantsUuids.asSequence()
            .filter { !it.equals(currentUserUuid.toString(), ignoreCase = true) }
            .take(149)
            .toList()
        // A nil result from validateUuid means no usable document, so docInfo stays null. A null
        // docName becomes an empty name. The docId field itself is always passed as null here.
        val docUuid = UUIDUtils.validateUuid(docId)
        performOutgoingCall(
            CallType.OutgoingVideo(
                dialogId = UUIDUtils.fromString(conversationId),
                membersToId = resultPeopleToCall,
                docId = null,
                isVideoCall = isVideoCall,
                meetingURL = null,
                docInfo = if (docUuid != UUIDUtils.NIL_UUID) {
                    VideocallDocumentInfo(docUuid, docName ?: "", true)
                } else null
            )
        )
    }

    /**
     * Every CallType-based entry point funnels into the call manager through this method.
     */
    private fun performOutgoingCall(callType: CallType) {
        component.callManager.startOutgoingCall(callType)
    }

    /**
     * The last path segment is used as the conversation id for every path kind. Paths are matched
     * by contains over all segments in the order user, room, meet, so a link holding several of
     * these segments takes the first branch. Example: "…/room/d1?toInvite=p1&video=true" gives
     * OutgoingVideo with dialog d1, member p1 and video on.
     */
    override fun performOutgoingCall(context: Context, callHref: String) {
        val uri: Uri = callHref.toUri()
        val conversationUuid: String = uri.lastPathSegment ?: ""
        val personToCall: String = uri.getQueryParameter(TO_INVITE_KEY) ?: ""
        val phoneToCall: String = uri.getQueryParameter(BIDDEN_KEY) ?: ""
        val meetingId: String = uri.getQueryParameter(MEETING_KEY) ?: ""
        val videoEnabled: Boolean = uri.getBooleanQueryParameter(VIDEO_KEY, false)

        val paths = uri.pathSegments

        when {
            paths.contains(USER_PATH) -> {
                // The last segment is treated as the person id, so this path goes through the
                // self-call check.
                performOutgoingCall(conversationUuid, videoEnabled)
            }
            paths.contains(ROOM_PATH) -> {
                // Within a room link, toInvite takes priority over bidden, and bidden takes
                // priority over meeting.
                when {

                    //Входящий пользовательский звонок
                    personToCall.isNotBlank() -> {
                        performOutgoingCall(
                            CallType.OutgoingVideo(
                                dialogId = UUIDUtils.fromString(conversationUuid),
                                membersToId = listOf(personToCall),
                                docId = null,
                                isVideoCall = videoEnabled
                            )
                        )
                    }

                    //Входящий телефонный или sip звонок
                    phoneToCall.isNotBlank() -> {
                        // The phone number is used both as the member and as docId.
                        performOutgoingCall(
                            CallType.OutgoingVideo(
                                dialogId = UUIDUtils.fromString(conversationUuid),
                                membersToId = listOf(phoneToCall),
                                docId = phoneToCall,
                                isVideoCall = videoEnabled
                            )
                        )
                    }

                    //Input для ввода ссылки на конференцию
                    meetingId.isNotBlank() -> {
                        performMeetingOutgoingCall(
                            context = context,
                            conversationId = conversationUuid,
                            isVideoEnabled = videoEnabled,
                            meetingId = meetingId
                        )
                    }

                    else -> {
                        // A room link without any known parameter produces an Unsupported call
                        // carrying the failure text.
                        performOutgoingCall(
                            CallType.Unsupported(context.getString(R.string.video_call_on_join_failed_other_reason))
                        )
                    }
                }
            }
            paths.contains(MEET_PATH) -> {
                when {
                    //Входящий звонок из дока
                    personToCall.isNotBlank() -> {
                        // Unlike the room branch, the full href is kept as meetingURL.
                        performOutgoingCall(
                            CallType.OutgoingVideo(
                                dialogId = UUIDUtils.fromString(conversationUuid),
                                membersToId = listOf(personToCall),
                                docId = null,
                                isVideoCall = videoEnabled,
                                meetingURL = callHref
                            )
                        )
                    }

                    //Input для ввода ссылки на конференцию
                    meetingId.isNotBlank() -> {
                        performMeetingOutgoingCall(
                            context = context,
                            conversationId = conversationUuid,
                            isVideoEnabled = videoEnabled,
                            meetingId = meetingId
                        )
                    }

                    else -> {
                        // A meet link without parameters still starts a meeting call, with a null
                        // meeting id and therefore an empty meeting name.
                        performMeetingOutgoingCall(
                            context = context,
                            conversationId = conversationUuid,
                            isVideoEnabled = videoEnabled,
                            meetingId = null
                        )
                    }
                }
            }

            else -> context.startActivity(context.getCallIntent())
        }
    }

    /**
     * Holds the link path and query keys used for parsing. phoneIsWork treats any number shorter
     * than five characters as a work number, and phoneIsMobile is its negation: "1234" counts as
     * work and "12345" as mobile.
     */
    companion object {
        /** Путь для вызова пользователя. */
        private const val USER_PATH: String = "user"

        /** Путь для вызова по номеру. */
        private const val ROOM_PATH: String = "room"

        /** Путь для конференции. */
        private const val MEET_PATH = "meet"

        /** Квери для параметра, определяющего вид звонка (аудио, видео). */
        private const val VIDEO_KEY = "video"

        /** Квери параметр для входящего пользовательского звонка. */
        private const val TO_INVITE_KEY = "toInvite"

        /** Квери параметр для входящего телефонного или sip звонка. */
        private const val BIDDEN_KEY = "bidden"

        /** Квери параметр для старта конференции. */
        private const val MEETING_KEY = "meeting"

        /**
         * Получить интент для создания исходящего звонка.
         */
        internal fun Context.getCallIntent(): Intent {
            // The intent is explicit and bound to the app's own package. NEW_TASK lets a
            // non-activity context start it. CLEAR_TOP and SINGLE_TOP reuse an existing call
            // screen instead of stacking a new one. EXCLUDE_FROM_RECENTS keeps the task out of the
            // recents list.
            return Intent(this, VideocallActivity::class.java)
                .setPackage(this.packageName)
                .setAction(VideoCallPlugin.ACTION_VIDEO_CALL_ACTIVITY)
                .setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                )
        }
        /**
         * Явно укажет что номер мобильный.
         */
        fun phoneIsMobile(phoneNumber: String): Boolean = !phoneIsWork(phoneNumber)
        /**
         * Определить является ли номер рабочим на основании признака - длина короткого номера.
         *
         * @param phoneNumber номер телефона.
         */
        fun phoneIsWork(phoneNumber: String): Boolean = phoneNumber.length < 5
    }
}
