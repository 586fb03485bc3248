/*
 * Carries the overlay title through a Bundle as a Parcelable: only the title is written, and
 * CREATOR reads it back in the same order.
 */
package ru.gardetra.sbis.videocall.ui.views.back_to_call

import android.os.Parcel
import android.os.Parcelable

/**
 * Модель представления возврата к звонку.
 *
 * @property title подпись рядом с иконкой звонка
 */
class BackToCallVM(val title: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<BackToCallVM> {
        /**
         * A null string from the parcel becomes empty text.
         */
        override fun createFromParcel(source: Parcel): BackToCallVM = BackToCallVM(source.readString().orEmpty())

        override fun newArray(size: Int): Array<BackToCallVM?> = arrayOfNulls(size)
    }
}
