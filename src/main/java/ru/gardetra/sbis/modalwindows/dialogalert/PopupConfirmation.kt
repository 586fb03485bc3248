/*
 * Keeps every setting in the fragment's arguments Bundle, so the values survive fragment
 * recreation. newMessageInstance creates that Bundle, and the chained request methods and
 * setEventProcessingRequired add to it. They must therefore run after newMessageInstance, because
 * requireArguments throws when there are no arguments. onCreateDialog reads the Bundle back to
 * build an AlertDialog. Both buttons and cancellation lead to answer, which decides whether the
 * host activity hears about it.
 */
package ru.gardetra.sbis.modalwindows.dialogalert

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * Диалог подтверждения с кнопками "да" и "нет". Ответ получает activity, реализующая
 * [DialogYesNoWithTextListener], если требуется обработка события; отмена диалога - ответ "нет".
 */
class PopupConfirmation : DialogFragment() {

    /** Получатель ответа диалога. */
    interface DialogYesNoWithTextListener {
        /**
         * Both callbacks receive the request code given to newMessageInstance, and this class
         * always passes null as text.
         */
        fun onYes(requestCode: Int, text: String?)
        fun onNo(requestCode: Int, text: String?)
    }

    /** Заголовок. */
    fun requestTitle(title: String) = apply { requireArguments().putString(ARG_TITLE, title) }

    /** Текст положительной кнопки. */
    fun requestPositiveButton(text: String) = apply { requireArguments().putString(ARG_POSITIVE, text) }

    /** Текст отрицательной кнопки. */
    fun requestNegativeButton(text: String) = apply { requireArguments().putString(ARG_NEGATIVE, text) }

    /** Передавать ли ответ activity. */
    fun setEventProcessingRequired(required: Boolean) =
        apply { requireArguments().putBoolean(ARG_EVENT_PROCESSING, required) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getString(ARG_POSITIVE)) { _, _ -> answer(true) }
            .setNegativeButton(args.getString(ARG_NEGATIVE)) { _, _ -> answer(false) }
            .create()
    }

    /**
     * Cancelling, for example with Back, is reported exactly like the negative button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        answer(false)
    }

    private fun answer(yes: Boolean) {
        val args = requireArguments()
        // getBoolean defaults to false, so without setEventProcessingRequired(true) no answer is
        // delivered at all.
        if (!args.getBoolean(ARG_EVENT_PROCESSING)) return
        // The listener is looked up as the current host at answer time, so a host that is detached
        // or doesn't implement the interface gets nothing.
        val listener = activity as? DialogYesNoWithTextListener ?: return
        val requestCode = args.getInt(ARG_REQUEST_CODE)
        if (yes) listener.onYes(requestCode, null) else listener.onNo(requestCode, null)
    }

    companion object {
        private const val ARG_REQUEST_CODE = "request_code"
        private const val ARG_MESSAGE = "message"
        private const val ARG_TITLE = "title"
        private const val ARG_POSITIVE = "positive"
        private const val ARG_NEGATIVE = "negative"
        private const val ARG_EVENT_PROCESSING = "event_processing"

        /** Диалог с сообщением [message]; [requestCode] возвращается в ответе. */
        @JvmStatic
        fun newMessageInstance(requestCode: Int, message: String) = PopupConfirmation().apply {
            // A fragment made with the plain constructor has no arguments, so its chained setters
            // would throw.
            arguments = bundleOf(ARG_REQUEST_CODE to requestCode, ARG_MESSAGE to message)
        }
    }
}
